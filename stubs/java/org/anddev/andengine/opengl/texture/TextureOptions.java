// Stand-in for the old GLES1 AndEngine, which no registry serves: texture filtering options (unused here).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
