// Stand-in for the old GLES1 AndEngine, which no registry serves: the linear ease, the one the game uses.
package org.anddev.andengine.util.modifier.ease;

public class EaseLinear {
	private static final EaseLinear INSTANCE = new EaseLinear();

	public static EaseLinear getInstance() { return INSTANCE; }

	public float getPercentageDone(final float pPercentage) { return pPercentage; }
}
