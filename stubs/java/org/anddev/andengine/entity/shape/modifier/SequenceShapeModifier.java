// Stand-in for the old GLES1 AndEngine, which no registry serves: runs modifiers one after another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public class SequenceShapeModifier implements IShapeModifier {
	public interface ISubSequenceShapeModifierListener {
		/** pIndex is the index of the modifier that starts now; the one before it has just ended. */
		void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex);
	}

	private final IShapeModifierListener mListener;
	private final ISubSequenceShapeModifierListener mSubSequenceListener;
	private final IShapeModifier[] mModifiers;
	private int mCurrent;

	public SequenceShapeModifier(final IShapeModifier... pModifiers) {
		this(null, null, pModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pListener, final IShapeModifier... pModifiers) {
		this(pListener, null, pModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pListener, final ISubSequenceShapeModifierListener pSubSequenceListener, final IShapeModifier... pModifiers) {
		mListener = pListener;
		mSubSequenceListener = pSubSequenceListener;
		mModifiers = pModifiers;
	}

	public float getDuration() {
		float duration = 0;
		for (final IShapeModifier modifier : mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	public boolean isFinished() { return mCurrent >= mModifiers.length; }

	public void reset() {
		mCurrent = 0;
		for (final IShapeModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float used = 0;
		while (!isFinished()) {
			final IShapeModifier modifier = mModifiers[mCurrent];
			used += modifier.onUpdate(pSecondsElapsed - used, pShape);
			if (!modifier.isFinished()) {
				break;
			}
			mCurrent++;
			if (isFinished()) {
				if (mListener != null) {
					mListener.onModifierFinished(this, pShape);
				}
			} else if (mSubSequenceListener != null) {
				mSubSequenceListener.onSubSequenceFinished(modifier, pShape, mCurrent);
			}
		}
		return used;
	}

	@Override
	public SequenceShapeModifier clone() {
		final IShapeModifier[] modifiers = new IShapeModifier[mModifiers.length];
		for (int i = 0; i < modifiers.length; i++) {
			modifiers[i] = mModifiers[i].clone();
		}
		return new SequenceShapeModifier(mListener, mSubSequenceListener, modifiers);
	}
}
