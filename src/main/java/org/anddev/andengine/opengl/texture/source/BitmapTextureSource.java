/*
 * Supplies a texture bitmap fetched from a URL, with the width and height fixed at construction.
 * The bitmap passed to the constructor only sets that reported size (0x0 when null) and is handed
 * on by clone. onLoadBitmap downloads and decodes the URL again on every call. If the read fails
 * with an I/O error, it returns a blank bitmap of the recorded size instead.
 */
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapTextureSource implements ITextureSource {
	// ===========================================================
	// Fields
	// ===========================================================
	URL m_URL;
	private final int mWidth;
	private final int mHeight;
	private final Bitmap mBitmap;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BitmapTextureSource(final URL url, final Bitmap pBitmap) {
		this.m_URL = url;
		mBitmap = pBitmap;
		// A null bitmap gives a 0x0 size, which the fallback in onLoadBitmap raises to 1x1.
		if(pBitmap!=null){
			mWidth = pBitmap.getWidth();
			mHeight = pBitmap.getHeight();
		}else{
			mWidth = 0;
			mHeight = 0;
			Log.v("LogTest", String.format("BitmapTextureSource width:%d, height: %d ", mWidth, mHeight));
		}
	}
	
	@Override
	public BitmapTextureSource clone() {
		// The copy refers to the same URL and Bitmap objects, so both report the same size.
		return new BitmapTextureSource(m_URL, this.mBitmap);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Bitmap onLoadBitmap() {
		Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for 32-bit pixels with alpha, matching the fallback bitmap's config.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        // Opens a new connection on every load and closes its stream; decodeStream returns null
        // for undecodable data.
        try (InputStream in = m_URL.openConnection().getInputStream()) {
                // The decoded bitmap's real size may differ from getWidth and getHeight, which
                // come from the constructor's bitmap.
                bmp = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.v("LogTest", e.getMessage());
        	// Falls back to a blank bitmap of the recorded size, at least 1x1: createBitmap
        	// refuses a 0x0 size.
        	bmp = Bitmap.createBitmap(Math.max(this.mWidth, 1), Math.max(this.mHeight, 1), Bitmap.Config.ARGB_8888);
        }
       
        return bmp;
	}

}
