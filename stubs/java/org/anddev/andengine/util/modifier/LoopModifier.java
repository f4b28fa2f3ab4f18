// Stand-in for the old GLES1 AndEngine, which no registry serves: runs a modifier a number of times.
package org.anddev.andengine.util.modifier;

public abstract class LoopModifier<T> implements IModifier<T> {
	protected final IModifier<T> mModifier;
	protected final int mLoopCount;
	private int mLoop;
	private boolean mFinished;

	protected LoopModifier(final int pLoopCount, final IModifier<T> pModifier) {
		mLoopCount = pLoopCount;
		mModifier = pModifier;
	}

	/** Called after each loop with the number of loops done so far. */
	protected abstract void onLoopFinished(int pLoopCount, T pItem);

	/** Called once, after the last loop. */
	protected abstract void onModifierFinished(T pItem);

	public float getDuration() { return mModifier.getDuration() * mLoopCount; }

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mLoop = 0;
		mFinished = false;
		mModifier.reset();
	}

	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		float used = 0;
		while (!mFinished) {
			used += mModifier.onUpdate(pSecondsElapsed - used, pItem);
			if (!mModifier.isFinished()) {
				break;
			}
			mLoop++;
			onLoopFinished(mLoop, pItem);
			if (mLoop >= mLoopCount) {
				mFinished = true;
				onModifierFinished(pItem);
			} else {
				mModifier.reset();
			}
		}
		return used;
	}
}
