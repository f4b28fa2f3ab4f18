// Stand-in for the old GLES1 AndEngine, which no registry serves: places sources on textures.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureRegionFactory {
	public static TextureRegion createFromResource(final Texture pTexture, final Context pContext, final int pDrawableResourceID, final int pTexturePositionX, final int pTexturePositionY) {
		final Resources resources = pContext.getResources();
		final Bitmap bitmap = BitmapFactory.decodeResource(resources, pDrawableResourceID);
		if (bitmap == null) {
			throw new IllegalArgumentException("Drawable 0x" + Integer.toHexString(pDrawableResourceID) + " can't be decoded");
		}
		// Here the size comes from a full decode and clone returns this source, unlike AndEngine's
		// ResourceTextureSource, which decodes bounds only and clones anew.
		return createFromSource(pTexture, new ITextureSource() {
			public int getWidth() { return bitmap.getWidth(); }
			public int getHeight() { return bitmap.getHeight(); }
			public Bitmap onLoadBitmap() { return BitmapFactory.decodeResource(resources, pDrawableResourceID); }
			public ITextureSource clone() { return this; }
		}, pTexturePositionX, pTexturePositionY);
	}

	public static TextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		pTexture.addTextureSource(pTextureSource, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pTextureSource.getWidth(), pTextureSource.getHeight());
	}
}
