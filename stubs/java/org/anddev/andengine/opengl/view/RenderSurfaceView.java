// Stand-in for the old GLES1 AndEngine, which no registry serves: the view the game is drawn in (here
// a plain View that draws nothing). It hands its touches to the engine in camera coordinates.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(final Engine pEngine) {
		mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (mEngine == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		final float x = pEvent.getX() * mEngine.getCamera().getWidth() / getWidth();
		final float y = pEvent.getY() * mEngine.getCamera().getHeight() / getHeight();
		mEngine.onTouch(pEvent.getActionMasked(), x, y);
		return true;
	}
}
