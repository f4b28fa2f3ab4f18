// Stand-in for the old GLES1 AndEngine, which no registry serves: a text whose string can change.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Shape {
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, 0, pFont.getSize());
		mText = pText;
	}

	public String getText() { return mText; }
	public void setText(final String pText) { mText = pText; }
}
