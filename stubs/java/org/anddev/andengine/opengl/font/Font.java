// Stand-in for the old GLES1 AndEngine, which no registry serves: a typeface at a size and colour on a
// texture; no glyphs are rendered.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final float mSize;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mSize = pSize;
	}

	public float getSize() { return mSize; }
}
