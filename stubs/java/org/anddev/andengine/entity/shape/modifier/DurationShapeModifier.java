// Stand-in for the old GLES1 AndEngine, which no registry serves: a modifier that runs for a fixed time.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class DurationShapeModifier implements IShapeModifier {
	protected final float mDuration;
	private float mElapsed;
	private boolean mFinished;

	protected DurationShapeModifier(final float pDuration) {
		mDuration = pDuration;
	}

	/** Applies the state at pPercentage (0 to 1) of the duration. */
	protected abstract void onApply(IShape pShape, float pPercentage);

	public abstract IShapeModifier clone();

	public float getDuration() { return mDuration; }

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mElapsed = 0;
		mFinished = false;
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (mFinished) {
			return 0;
		}
		final float used = Math.min(pSecondsElapsed, mDuration - mElapsed);
		mElapsed += used;
		if (mElapsed >= mDuration) {
			onApply(pShape, 1);
			mFinished = true;
		} else {
			onApply(pShape, mElapsed / mDuration);
		}
		return used;
	}
}
