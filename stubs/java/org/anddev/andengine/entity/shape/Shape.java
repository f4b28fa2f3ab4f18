// Stand-in for the old GLES1 AndEngine, which no registry serves: position, size, scale, alpha,
// modifiers and touch area of a shape. Nothing is drawn.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape, Scene.ITouchArea {
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();
	protected float mX, mY, mWidth, mHeight;
	private float mScale = 1, mScaleCenterX, mScaleCenterY;
	private float mAlpha = 1;

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
		mScaleCenterX = pWidth / 2;
		mScaleCenterY = pHeight / 2;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setScale(final float pScale) { mScale = pScale; }
	public void setScaleCenter(final float pX, final float pY) { mScaleCenterX = pX; mScaleCenterY = pY; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	/**
	 * Colour and blend settings are dropped in this stub, unlike AndEngine, which keeps them for
	 * drawing the shape.
	 */
	public void setColor(final float pRed, final float pGreen, final float pBlue) { }
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) { }

	public void addShapeModifier(final IShapeModifier pShapeModifier) { mShapeModifiers.add(pShapeModifier); }
	public void clearShapeModifiers() { mShapeModifiers.clear(); }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IShapeModifier modifier : new ArrayList<IShapeModifier>(mShapeModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				mShapeModifiers.remove(modifier);
			}
		}
	}

	/** Undoes the scale about the scale center; the shape's own top left is 0, 0. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return new float[] { (pX - mX - mScaleCenterX) / mScale + mScaleCenterX, (pY - mY - mScaleCenterY) / mScale + mScaleCenterY };
	}

	public boolean contains(final float pX, final float pY) {
		if (mScale == 0) {
			return false;
		}
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
