// Stand-in for the old GLES1 AndEngine, which no registry serves: layers, update handlers and touch
// dispatch of a scene. A touch goes to the registered areas that contain it, in the order they were
// registered, until one takes it; otherwise to the scene's touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);
		float[] convertSceneToLocalCoordinates(float pX, float pY);
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final DynamicCapacityLayer[] mLayers;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene(final int pLayerCount) {
		mLayers = new DynamicCapacityLayer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new DynamicCapacityLayer();
		}
	}

	public DynamicCapacityLayer getLayer(final int pLayerIndex) { return mLayers[pLayerIndex]; }
	public DynamicCapacityLayer getBottomLayer() { return mLayers[0]; }
	public DynamicCapacityLayer getTopLayer() { return mLayers[mLayers.length - 1]; }

	/**
	 * Ignored in this stub, which draws nothing; in AndEngine it switches drawing of the scene's
	 * background colour on or off.
	 */
	public void setBackgroundEnabled(final boolean pEnabled) { }

	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (final DynamicCapacityLayer layer : mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (final ITouchArea area : new ArrayList<ITouchArea>(mTouchAreas)) {
			if (area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
