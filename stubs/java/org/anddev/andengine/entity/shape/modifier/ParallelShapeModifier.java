// Stand-in for the old GLES1 AndEngine, which no registry serves: runs modifiers together; ends with the longest.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ParallelShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mListener;
	private final IShapeModifier[] mModifiers;
	private boolean mFinished;

	public ParallelShapeModifier(final IShapeModifier... pModifiers) {
		this(null, pModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pListener, final IShapeModifier... pModifiers) {
		mListener = pListener;
		mModifiers = pModifiers;
	}

	public float getDuration() {
		float duration = 0;
		for (final IShapeModifier modifier : mModifiers) {
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mFinished = false;
		for (final IShapeModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (mFinished) {
			return 0;
		}
		float used = 0;
		boolean finished = true;
		for (final IShapeModifier modifier : mModifiers) {
			if (!modifier.isFinished()) {
				used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pShape));
			}
			finished &= modifier.isFinished();
		}
		if (finished) {
			mFinished = true;
			if (mListener != null) {
				mListener.onModifierFinished(this, pShape);
			}
		}
		return used;
	}

	@Override
	public ParallelShapeModifier clone() {
		final IShapeModifier[] modifiers = new IShapeModifier[mModifiers.length];
		for (int i = 0; i < modifiers.length; i++) {
			modifiers[i] = mModifiers[i].clone();
		}
		return new ParallelShapeModifier(mListener, modifiers);
	}
}
