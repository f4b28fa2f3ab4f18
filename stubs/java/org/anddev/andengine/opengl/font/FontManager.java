// Stand-in for the old GLES1 AndEngine, which no registry serves: the font manager.
package org.anddev.andengine.opengl.font;

public class FontManager {
	/** Nothing to load: fonts render no glyphs here. */
	public void loadFont(final Font pFont) {
	}
}
