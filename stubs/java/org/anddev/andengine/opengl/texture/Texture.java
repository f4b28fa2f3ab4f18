// Stand-in for the old GLES1 AndEngine, which no registry serves: an atlas of texture sources. Loading
// asks each source for its bitmap once, as the upload to the GPU would; nothing is uploaded.
package org.anddev.andengine.opengl.texture;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class Texture {
	private final int mWidth, mHeight;
	private final ArrayList<ITextureSource> mSources = new ArrayList<ITextureSource>();
	private final ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		if (pTexturePositionX < 0 || pTexturePositionY < 0 || pTexturePositionX + pTextureSource.getWidth() > mWidth || pTexturePositionY + pTextureSource.getHeight() > mHeight) {
			throw new IllegalArgumentException("Texture source does not fit the " + mWidth + "x" + mHeight + " texture");
		}
		mSources.add(pTextureSource);
	}

	/** The bitmaps the sources gave when the texture was loaded. */
	public ArrayList<Bitmap> getLoadedBitmaps() { return mBitmaps; }

	void load() {
		for (int i = mBitmaps.size(); i < mSources.size(); i++) {
			mBitmaps.add(mSources.get(i).onLoadBitmap());
		}
	}
}
