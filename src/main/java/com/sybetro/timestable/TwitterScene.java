/*
 * Twitter settings screen with two controls. One is a login/logout pair drawn at the same spot,
 * where m_bLogIn picks the one that is visible and touchable. The other is a checkbox that flips
 * and saves GameActivity.s_pDataMgr.m_bTweets. Each button records its own code in m_iClicked on
 * ACTION_DOWN and acts on ACTION_UP only if that code is still set, and SetAllButtonUp clears the
 * code again. The constructor installs a new TwitterMgr singleton with this scene as its login
 * callback, and the session restored from it sets the first button state.
 */
package com.sybetro.timestable;

import com.sybetro.twittermanager.TwitterMgr;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class TwitterScene extends MySceneBase implements Scene.IOnSceneTouchListener, 
														TwitterMgr.LogInReceivedCallback{
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	
	/**
	 * Holds the code of the pressed button: 2 for login, 3 for logout, 4 for the tweets checkbox,
	 * and 0 for none.
	 */
	int							m_iClicked;

	final TiledSprite			m_pLogInButton;
	final TiledSprite			m_pLogOutButton;
	final TiledSprite			m_pTweetsCheckButton;
	
	
	boolean m_bLogIn;
	
	public TwitterScene(int pLayerCount) {
		super(pLayerCount);

		setBackgroundEnabled(false);

		
		//// Sprite
		getLayer(0).addEntity(new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Main));


		m_pLogInButton 			= new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogInButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {			
				// Both buttons are registered as touch areas at (230, 445), so this guard is what
				// keeps the hidden button from reacting. Returning false passes the touch on.
				if(m_bLogIn)	return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
					m_iClicked	= 2;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// The action fires only when DOWN and UP both land on this button. An UP that
					// arrives after a press elsewhere just resets the button state.
					if(m_iClicked == 2){
                    	LogInButton();                    	
                    }
					else SetAllButtonUp();
                }
				return true;
			}};
		registerTouchArea(m_pLogInButton);
		getBottomLayer().addEntity(m_pLogInButton);
		
		m_pLogOutButton 			= new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogOutButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {			
				if(!m_bLogIn)	return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
					m_iClicked	= 3;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					if(m_iClicked == 3){
                    	LogOutButton();                    	
                    }
					else SetAllButtonUp();
                }
				return true;
			}};
		registerTouchArea(m_pLogOutButton);
		getBottomLayer().addEntity(m_pLogOutButton);

		
		m_pTweetsCheckButton = new TiledSprite(60, 240, GameActivity.s_pTextureMgr.m_pTR_TweetsCheckButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {			
				// This button gets no pressed tile, because its tile shows the saved flag.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					m_iClicked	= 4;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					if(m_iClicked == 4){
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
						GameActivity.s_pDataMgr.m_bTweets = !(GameActivity.s_pDataMgr.m_bTweets);
						// Tile 1 stands for checked, meaning tweets are on, and tile 0 for
						// unchecked.
						m_pTweetsCheckButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bTweets ? 1 : 0);
						
						GameActivity.s_pDataMgr.SaveData();
						SetAllButtonUp();
                    }
					else SetAllButtonUp();
                }
				return true;
			}};
		registerTouchArea(m_pTweetsCheckButton);
		getBottomLayer().addEntity(m_pTweetsCheckButton);
		// Starts the checkbox from the stored flag, matching the tile rule used in the touch
		// handler.
		m_pTweetsCheckButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bTweets ? 1 : 0);
		
		
		
		
		
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
		
		

		
		
    	// Every construction of this scene replaces the static instance. restore() supplies the
    	// starting login state.
    	TwitterMgr.s_pTwitterMgr = new TwitterMgr(false, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, GameActivity.s_pGameActivity, this);
		m_bLogIn	= TwitterMgr.s_pTwitterMgr.restore();
		
		SetLogButton();
	}

	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Any ACTION_UP that reaches the scene clears the pressed tiles and m_iClicked, so a press
		// dragged off a button does not fire later.
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			SetAllButtonUp();
		}
		
		return true;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		// This scene-level reset handler is only attached once the enter transition has finished.
		setOnSceneTouchListener(this);
	}
	
	
	void SetLogButton(){
		if(m_bLogIn ){			
			m_pLogInButton.setVisible(false);
			m_pLogOutButton.setVisible(true);
		}
		else{
			m_pLogInButton.setVisible(true);
			m_pLogOutButton.setVisible(false);
		}
	}
	/**
	 * The tweets checkbox tile is left alone here, because it reflects m_bTweets rather than a
	 * press state.
	 */
	private void SetAllButtonUp(){
		m_pLogInButton.setCurrentTileIndex(0);
		m_pLogOutButton.setCurrentTileIndex(0);
		m_iClicked	= 0;
	}

	
	
	
	
	
	
	void BackButton(){
		GameActivity.s_pGameActivity.ChangeMainScene();	
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	
	}
	
	
	
	void LogInButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		// m_bLogIn stays unchanged here. It updates only when TwitterMgr calls onLogInReceived.
		TwitterMgr.s_pTwitterMgr.LogInTwitterMgr();
	}

	void LogOutButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);

		TwitterMgr.s_pTwitterMgr.LogOutTwitterMgr();
		// Logout updates the state right away and does not wait for a callback.
		m_bLogIn	= false;
		SetLogButton();
	}
	
	@Override
	public void onLogInReceived(final boolean bLogIn) {
		m_bLogIn	= bLogIn;
		SetLogButton();		
	}
}
