/*
 * Shows the high-score screen: a background, a bottom row of back, local, world, country and today
 * buttons, a clear button, a local and a world ranking layer, and 20 ranking rows plus one row for
 * the player's own entry. Each button records its code in m_iClicked on press and runs its action
 * on release only if that code is still set. SetAllButtonUp then resets every button. The local
 * and world layers swap through their In and Out calls, and the ranking rows are hidden before
 * each swap. Once the enter transition ends, a tap anywhere on the scene advances the world
 * ranking page.
 */
package com.sybetro.timestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class HighScoreScene extends MySceneBase implements Scene.IOnSceneTouchListener
{
	final TiledSprite m_pBackButton;
	final TiledSprite m_pLocalButton;
	final TiledSprite m_pWorldButton;
	final TiledSprite m_pCountryButton;
	final TiledSprite m_pTodayButton;
	/**
	 * Code of the button now held down: 0 none, 1 back, 2 local, 3 world, 4 country, 5 today, 6
	 * clear; SetAllButtonUp sets it back to 0.
	 */
	int m_iClicked;
	final TiledSprite m_pClearButton;
	RankLocalLayer m_pRankLocalLayer;
	RankWorldLayer m_pRankWorldLayer;
	/**
	 * Twenty ranking rows stacked 17 pixels apart; InvisibleRankingData hides all of them.
	 */
	RankDataNode[] m_pRankData;
	RankDataNode m_pMyData;

	public HighScoreScene(int pLayerCount)
	{
		super(pLayerCount);
		setBackgroundEnabled( false );

		getLayer(0).addEntity(new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_HighScore ));

		m_pBackButton = new TiledSprite(0, 440, GameActivity.s_pTextureMgr.m_pTR_BackButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
				{ 
					setCurrentTileIndex(1);
					m_iClicked = 1;
				}
				else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
				{ 
					// The action fires only if this button got the press, so a press that started
					// on another button and was released here does nothing.
					if( m_iClicked == 1 ) BackButton();
					// The buttons are reset whether or not the action ran.
					SetAllButtonUp();
				}
				return true; 
			} 
		};
		registerTouchArea(m_pBackButton);
		getBottomLayer().addEntity(m_pBackButton);

		m_pLocalButton = new TiledSprite(93, 440, GameActivity.s_pTextureMgr.m_pTR_LocalButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Local reacts only while the world layer is in; otherwise a release just clears
				// pressed state, and the touch is still consumed.
				if(m_pRankWorldLayer.IsIn())
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
					{ 
						setCurrentTileIndex(1);
						m_iClicked = 2;
					}
					else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{ 
						if( m_iClicked == 2 ) LocalButton();
						SetAllButtonUp();
					}
				}
				else
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{
						SetAllButtonUp();
					}
				}
				return true; 
			} 
		};
		registerTouchArea(m_pLocalButton);
		getBottomLayer().addEntity(m_pLocalButton);

		m_pWorldButton = new TiledSprite(148, 440, GameActivity.s_pTextureMgr.m_pTR_WorldButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Active while the local layer is in, or while the world layer shows a different
				// ranking type, so choosing the type already shown gives no press feedback.
				if(m_pRankLocalLayer.IsIn() ||
					(m_pRankWorldLayer.IsIn() && m_pRankWorldLayer.GetRankWorldType() != RankWorldLayer.RANK_TYPE_WORLD))
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
					{ 
						setCurrentTileIndex(1);
						m_iClicked = 3;
					}
					else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{ 
						if( m_iClicked == 3 ) WorldButton(RankWorldLayer.RANK_TYPE_WORLD);
						SetAllButtonUp();
					}
				}
				else
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{
						SetAllButtonUp();
					}
				}
				return true; 
			} 
		};
		registerTouchArea(m_pWorldButton);
		getBottomLayer().addEntity(m_pWorldButton);

		m_pCountryButton = new TiledSprite(203, 440, GameActivity.s_pTextureMgr.m_pTR_CountryButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Same rule as the world button, for the country type.
				if(m_pRankLocalLayer.IsIn() ||
					(m_pRankWorldLayer.IsIn() && m_pRankWorldLayer.GetRankWorldType() != RankWorldLayer.RANK_TYPE_COUNTRY))
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
					{ 
						setCurrentTileIndex(1);
						m_iClicked = 4;
					}
					else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{ 
						if( m_iClicked == 4 ) WorldButton(RankWorldLayer.RANK_TYPE_COUNTRY);
						SetAllButtonUp();
					}
				}
				else
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{
						SetAllButtonUp();
					}
				}
				return true; 
			} 
		};
		registerTouchArea(m_pCountryButton);
		getBottomLayer().addEntity(m_pCountryButton);

		m_pTodayButton = new TiledSprite(258, 440, GameActivity.s_pTextureMgr.m_pTR_TodayButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Same rule as the world button, for the today type.
				if(m_pRankLocalLayer.IsIn() ||
					(m_pRankWorldLayer.IsIn() && m_pRankWorldLayer.GetRankWorldType() != RankWorldLayer.RANK_TYPE_TODAY))
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
					{ 
						setCurrentTileIndex(1);
						m_iClicked = 5;
					}
					else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{ 
						if( m_iClicked == 5 ) WorldButton(RankWorldLayer.RANK_TYPE_TODAY);
						SetAllButtonUp();
					}
				}
				else
				{
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
					{
						SetAllButtonUp();
					}
				}
				return true; 
			} 
		};
		registerTouchArea(m_pTodayButton);
		getBottomLayer().addEntity(m_pTodayButton);

		m_pClearButton = new TiledSprite(255, 5, GameActivity.s_pTextureMgr.m_pTR_ClearButton )
		{ 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// While hidden, the clear button returns false, so it does not consume the touch.
				if(!m_pClearButton.isVisible()) 
					return false;

				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
				{ 
					setCurrentTileIndex(1);
					m_iClicked = 6;
				}
				else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
				{ 
					if( m_iClicked == 6 ) ClearButton();
					SetAllButtonUp();
				}
				return true; 
			} 
		};
		// The clear button is registered for touches but not added to a layer here; it is handed
		// to RankLocalLayer below.
		registerTouchArea(m_pClearButton);

		m_pRankLocalLayer = new RankLocalLayer(m_pClearButton);
		getBottomLayer().addEntity(m_pRankLocalLayer);

		m_pRankWorldLayer = new RankWorldLayer();
		getBottomLayer().addEntity(m_pRankWorldLayer);
		
		m_pRankData = new RankDataNode[20];
		for(int i = 0; i < 20; i++)
		{
			// Row i sits at y = 80 + 17*i, so row 0 is at 80 and row 19 at 403; m_pMyData at 422
			// lies below the list.
			m_pRankData[i] = new RankDataNode(9,80 + 17*i);
			getBottomLayer().addEntity(m_pRankData[i]);
		}
		m_pMyData = new RankDataNode(9,422);
		getBottomLayer().addEntity(m_pMyData);

		// The black rectangle from the base class goes on the top layer, hidden at first.
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
	}
	/**
	 * Clearing m_iClicked here means a later release cannot fire a press that was already
	 * cancelled.
	 */
	private void SetAllButtonUp()
	{
		m_pBackButton.setCurrentTileIndex(0);
		m_pLocalButton.setCurrentTileIndex(0);
		m_pWorldButton.setCurrentTileIndex(0);
		m_pCountryButton.setCurrentTileIndex(0);
		m_pTodayButton.setCurrentTileIndex(0);
		m_pClearButton.setCurrentTileIndex(0);
		m_iClicked = 0;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
	{
		// A release anywhere on the scene, even off every button, clears the pressed state, so
		// dragging away from a button cancels it.
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) 
		{
			SetAllButtonUp();
		}
		else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) 
		{
			// 如是最大的則跳回0
			if(m_pRankWorldLayer.isVisible())	// 世界排名
			{
				// The page cycles 0, 1, 2 and back: page 2 becomes (2 + 1) % 3 = 0. It only
				// changes while the world layer is visible.
				m_pRankWorldLayer.m_iPage = (m_pRankWorldLayer.m_iPage + 1) % 3;
				m_pRankWorldLayer.SetWorldRankPage();
			}
		}
		return true;
	}

	@Override// 當轉場動畫結束後，才增加此scene的touch event
	public void onEnterTransitionDidFinish() 
	{ 
		setOnSceneTouchListener(this);
	}

	/**
	 * Resets the screen: hides all rows, places the local layer at x 2 and the world layer at x
	 * 340, initialises the local layer and hides the world layer's nodes.
	 */
	public void InitRankScene()
	{
		InvisibleRankingData();
		m_pRankLocalLayer.setPosition( 2, -2);
		m_pRankWorldLayer.setPosition(340, -2);
		m_pRankLocalLayer.InitScene();
		m_pRankWorldLayer.InvisibleNode();
	}
	
	public void InvisibleRankingData()
	{
		for( int i = 0; i < 20; i++ )
		{
			// The rows are reached through the static GameActivity.s_pHighScoreScene reference,
			// not through this.
			GameActivity.s_pHighScoreScene.m_pRankData[i].Invisible();
		}
		GameActivity.s_pHighScoreScene.m_pMyData.Invisible();
	}

	public void BackButton()
	{
		// The scene change is requested before the button sound plays.
		GameActivity.s_pGameActivity.ChangeMainScene();

		GameActivity.s_pSound.Play( SoundModule.SND_BUTTON );
	}
	public void LocalButton()
	{
		// Switching happens only when the world layer is in; from the local view the button just
		// plays the sound.
		if(m_pRankWorldLayer.IsIn())
		{
			InvisibleRankingData();
			m_pRankLocalLayer.In();
			m_pRankWorldLayer.Out();
		}
		GameActivity.s_pSound.Play( SoundModule.SND_BUTTON );
	}
	public void WorldButton( int iRankWorldType )
	{
		// From the local view the layers swap. From the world view with another type, the world
		// layer goes out and comes back in with the new type. The same type changes nothing.
		if(m_pRankLocalLayer.IsIn()) 
		{
			InvisibleRankingData();
			m_pRankLocalLayer.Out();
			m_pRankWorldLayer.In(iRankWorldType);
		}
		else if(m_pRankWorldLayer.IsIn())
		{
			if( m_pRankWorldLayer.GetRankWorldType() != iRankWorldType )
			{
				InvisibleRankingData();
				m_pRankWorldLayer.Out();
				m_pRankWorldLayer.In(iRankWorldType);
			}
		}
		GameActivity.s_pSound.Play( SoundModule.SND_BUTTON );
	}
	public void ClearButton()
	{
		// 建立物件
		LayoutInflater factory = LayoutInflater.from(GameActivity.s_pGameActivity);
		// Inflated with no parent; the layout is then given to the dialog as its content.
		LinearLayout ll = (LinearLayout)factory.inflate(R.layout.clear_popup, null);
		TextView text = (TextView) ll.findViewById(R.id.text_clear);
		text.setText("Local high scores will be cleared.\nAre you sure?");

		AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(GameActivity.s_pGameActivity);
		AlertBuilder.setTitle("Challenging Timestable");
		AlertBuilder.setView(ll);
		AlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Save runs after the clear, so the emptied ranking is what gets stored; the local
				// layer then reloads the now-empty data.
				GameActivity.s_pDataMgr.ClearRankData();
				GameActivity.s_pDataMgr.SaveData();
				InvisibleRankingData();
				m_pRankLocalLayer.UpdateData();
			}
		});	
		// Cancel has no listener, so it only closes the dialog.
		AlertBuilder.setNegativeButton("Cancel", null);
		AlertDialog alert = AlertBuilder.create();
		alert.show();

		// The sound plays when the dialog opens, not when the user confirms.
		GameActivity.s_pSound.Play( SoundModule.SND_BUTTON );
	}
}
