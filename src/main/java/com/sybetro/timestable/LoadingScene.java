/*
 * Shows a loading background and starts loading in two steps. The constructor posts an empty
 * message, so GameActivity.Loading runs from the handler after construction has returned.
 * LoadingDone then waits two seconds on the background sprite before switching to the main scene.
 */
package com.sybetro.timestable;

import android.os.Handler;
import android.os.Message;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class LoadingScene extends MySceneBase
{
	/**
	 * Created with the no-argument constructor, the handler is bound to the looper of the thread
	 * that builds this scene.
	 */
	public Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg) {
			GameActivity.s_pGameActivity.Loading();
		}
	};
	private Sprite m_pSprite;
	public LoadingScene(int pLayerCount, TextureRegion bgTexture )
	{
		super(pLayerCount);
		setBackgroundEnabled( false );

		m_pSprite = new Sprite(0, 0, bgTexture);
		getLayer(0).addEntity(m_pSprite);
		
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
		// Loading is queued rather than called here, so it cannot run before the constructor
		// finishes.
		m_Handler.sendEmptyMessage(0);
	}

	public void LoadingDone()
	{
		// The delay runs on the background sprite, so the main scene appears only once the
		// sprite's modifier completes.
		m_pSprite.addShapeModifier( new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener(){
			public void onModifierFinished(
					IModifier<IShape> pShapeModifier, IShape pShape)
			{
				GameActivity.s_pGameActivity.ChangeMainScene();

			}
		},
		new DelayModifier( 2 )));

	}
}
