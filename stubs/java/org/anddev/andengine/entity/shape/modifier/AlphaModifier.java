// Stand-in for the old GLES1 AndEngine, which no registry serves: fades a shape's alpha.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class AlphaModifier extends DurationShapeModifier {
	private final float mFrom, mTo;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration);
		mFrom = pFromAlpha;
		mTo = pToAlpha;
	}

	@Override
	protected void onApply(final IShape pShape, final float pPercentage) {
		pShape.setAlpha(mFrom + (mTo - mFrom) * pPercentage);
	}

	@Override
	public AlphaModifier clone() { return new AlphaModifier(mDuration, mFrom, mTo); }
}
