// Stand-in for the old GLES1 AndEngine, which no registry serves: what layers and shapes share.
package org.anddev.andengine.entity;

public abstract class Entity {
	private boolean mVisible = true;
	private int mZIndex;

	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public int getZIndex() { return mZIndex; }
	public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }

	/** Runs on every engine update, visible or not. */
	public abstract void onUpdate(float pSecondsElapsed);
}
