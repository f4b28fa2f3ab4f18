// Stand-in for the old GLES1 AndEngine, which no registry serves: moves a shape, linearly or along an ease.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class MoveModifier extends DurationShapeModifier {
	private final float mFromX, mToX, mFromY, mToY;
	private final EaseLinear mEase;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, EaseLinear.getInstance());
	}

	/**
	 * Accepts only EaseLinear as its ease, unlike AndEngine, whose MoveModifier takes any
	 * IEaseFunction.
	 */
	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final EaseLinear pEase) {
		super(pDuration);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
		mEase = pEase;
	}

	@Override
	protected void onApply(final IShape pShape, final float pPercentage) {
		final float p = mEase.getPercentageDone(pPercentage);
		pShape.setPosition(mFromX + (mToX - mFromX) * p, mFromY + (mToY - mFromY) * p);
	}

	@Override
	public MoveModifier clone() { return new MoveModifier(mDuration, mFromX, mToX, mFromY, mToY, mEase); }
}
