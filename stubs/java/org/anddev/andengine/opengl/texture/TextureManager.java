// Stand-in for the old GLES1 AndEngine, which no registry serves: loads textures (see Texture).
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final Texture pTexture) {
		pTexture.load();
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			loadTexture(texture);
		}
	}
}
