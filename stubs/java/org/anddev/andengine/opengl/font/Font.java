// Stand-in for the old GLES1 AndEngine, which no registry serves: a typeface at a size and colour on a
// texture; no glyphs are rendered.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Texture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final int mColor;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mTexture = pTexture;
		mTypeface = pTypeface;
		mSize = pSize;
		mColor = pColor;
	}

	public Texture getTexture() { return mTexture; }
	public Typeface getTypeface() { return mTypeface; }
	public float getSize() { return mSize; }
	public int getColor() { return mColor; }
}
