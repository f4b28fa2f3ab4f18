// Stand-in for the old GLES1 AndEngine, which no registry serves: waits and changes nothing.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class DelayModifier extends DurationShapeModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onApply(final IShape pShape, final float pPercentage) {
	}

	@Override
	public DelayModifier clone() { return new DelayModifier(mDuration); }
}
