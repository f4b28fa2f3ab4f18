// Stand-in for the old GLES1 AndEngine, which no registry serves: the view keeps the camera's ratio
// by itself here, so the policy holds nothing.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
