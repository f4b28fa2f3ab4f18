// Stand-in for the old GLES1 AndEngine, which no registry serves: a rectangle of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	protected final Texture mTexture;
	protected final int mX, mY;
	protected int mWidth, mHeight;

	public TextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
		mTexture = pTexture;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public Texture getTexture() { return mTexture; }
	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }

	/** Crops what every sprite on this region shows. */
	public void setWidth(final int pWidth) { mWidth = pWidth; }

	@Override
	public TextureRegion clone() { return new TextureRegion(mTexture, mX, mY, mWidth, mHeight); }
}
