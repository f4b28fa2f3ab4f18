// Stand-in for the old GLES1 AndEngine, which no registry serves: loops a shape modifier.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.LoopModifier;

public class LoopShapeModifier extends LoopModifier<IShape> implements IShapeModifier {
	public interface ILoopShapeModifierListener {
		void onLoopFinished(LoopModifier<IShape> pLoopShapeModifier, int pLoopCount);
	}

	private final IShapeModifierListener mListener;
	private final ILoopShapeModifierListener mLoopListener;

	/**
	 * A loop count of -1 ends after one pass here, unlike AndEngine, where -1 (LOOP_CONTINUOUS)
	 * loops forever.
	 */
	public LoopShapeModifier(final IShapeModifierListener pListener, final int pLoopCount, final ILoopShapeModifierListener pLoopListener, final IShapeModifier pModifier) {
		super(pLoopCount, pModifier);
		mListener = pListener;
		mLoopListener = pLoopListener;
	}

	@Override
	protected void onLoopFinished(final int pLoopCount, final IShape pShape) {
		if (mLoopListener != null) {
			mLoopListener.onLoopFinished(this, pLoopCount);
		}
	}

	@Override
	protected void onModifierFinished(final IShape pShape) {
		if (mListener != null) {
			mListener.onModifierFinished(this, pShape);
		}
	}

	@Override
	public LoopShapeModifier clone() {
		return new LoopShapeModifier(mListener, mLoopCount, mLoopListener, ((IShapeModifier) mModifier).clone());
	}
}
