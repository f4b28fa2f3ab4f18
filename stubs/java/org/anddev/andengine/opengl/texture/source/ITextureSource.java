// Stand-in for the old GLES1 AndEngine, which no registry serves: where a texture's pixels come from.
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

public interface ITextureSource {
	int getWidth();
	int getHeight();
	Bitmap onLoadBitmap();
	ITextureSource clone();
}
