// Stand-in for the old GLES1 AndEngine, which no registry serves: scales a shape.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ScaleModifier extends DurationShapeModifier {
	private final float mFrom, mTo;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		super(pDuration);
		mFrom = pFromScale;
		mTo = pToScale;
	}

	@Override
	protected void onApply(final IShape pShape, final float pPercentage) {
		pShape.setScale(mFrom + (mTo - mFrom) * pPercentage);
	}

	@Override
	public ScaleModifier clone() { return new ScaleModifier(mDuration, mFrom, mTo); }
}
