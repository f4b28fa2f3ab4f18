/*
 * Builds the main menu scene: a background, six tiled-sprite buttons, a star display and a hidden
 * black rectangle on the top layer. Each button's handler stores its own id in m_iButtonClicked on
 * press, and on release acts only if that id still matches, so a press that ends on another button
 * does nothing. Every release, on a button or anywhere in the scene once the scene listener is
 * set, goes through SetAllButtonCurrentTileIndex to restore the normal images and clear the id.
 * The buttons slide into place through shape modifiers queued at the end of the constructor.
 */
package com.sybetro.timestable;

import android.content.Intent;
import android.net.Uri;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

/**
 * Tile 0 is a button's normal image and tile 1 its pressed image; the sound button instead rests
 * on 0 or 2 and is pressed on 1 or 3, depending on the sound setting.
 */
public class MainScene extends MySceneBase implements Scene.IOnSceneTouchListener {
	private TiledSprite			m_pStartButton;
	private TiledSprite			m_pHighScoreButton;
	private TiledSprite			m_pFacebookButton;
	private TiledSprite			m_pSoundButton;
	private TiledSprite			m_pMoreGameButton;
	private TiledSprite			m_pTwitterButton;
	/**
	 * Id of the button held down: 1 start, 2 high score, 3 Facebook, 4 sound, 5 more games, 6
	 * Twitter, 0 none.
	 */
	private int			m_iButtonClicked = 0;
	StarNode			m_pStar;
	
	public MainScene(final int pLayerCount) {
		super(pLayerCount);

		setBackgroundEnabled(false);
		
		getLayer(0).addEntity(new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Main));

		// 시작
		m_pStartButton = new TiledSprite(84, 420, GameActivity.s_pTextureMgr.m_pTR_StartButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 1;
					setCurrentTileIndex(1);
				}
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					// Example: pressing Start sets the id to 1; releasing over High Score reaches
					// that handler with id 1, not 2, so only the reset runs.
					if( m_iButtonClicked==1 ) {
						GameActivity.s_pGameActivity.ChangeGameScene();
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
						
						m_pStar.SetScaleZero();
					}
					
					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pStartButton);
		getBottomLayer().addEntity(m_pStartButton);
		
		// 기록
		m_pHighScoreButton = new TiledSprite(84, 470, GameActivity.s_pTextureMgr.m_pTR_HighScoreButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 2;
					setCurrentTileIndex(1);
				}
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					if( m_iButtonClicked==2 ) {
						GameActivity.s_pGameActivity.ChangeHighScoreScene();
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);

						m_pStar.SetScaleZero();
					}
					
					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pHighScoreButton);
		getBottomLayer().addEntity(m_pHighScoreButton);

		// 페북
		m_pFacebookButton = new TiledSprite(84, 520, GameActivity.s_pTextureMgr.m_pTR_FacebookButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 3;
					setCurrentTileIndex(1);
				}
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					if( m_iButtonClicked==3 ) {
						GameActivity.s_pGameActivity.ChangeFaceBookScene();
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
					}
					
					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pFacebookButton);
		getBottomLayer().addEntity(m_pFacebookButton);
		
		// 사운드 버튼
		m_pSoundButton = new TiledSprite(84, 570, GameActivity.s_pTextureMgr.m_pTR_SoundButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 4;
					// With sound on the pressed image is tile 3, otherwise tile 1, pairing with
					// the resting tiles 2 and 0.
					setCurrentTileIndex(GameActivity.s_pDataMgr.m_bSound?3:1);
				}

				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					if( m_iButtonClicked==4 ) {
						// The flag is flipped before the reset below, so
						// SetAllButtonCurrentTileIndex at once shows the tile for the new setting.
						GameActivity.s_pDataMgr.m_bSound = !GameActivity.s_pDataMgr.m_bSound;
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
					}
					
					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pSoundButton);
		getBottomLayer().addEntity(m_pSoundButton);
		// The first draw must already match the stored setting, because no reset runs until the
		// first release.
		m_pSoundButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bSound?2:0);	// 사운드 초기값
		
		// 더많은게임
		m_pMoreGameButton = new TiledSprite(84, 620, GameActivity.s_pTextureMgr.m_pTR_MoreGameButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 5;
					setCurrentTileIndex(1);
				}
				
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					if( m_iButtonClicked==5 ) {
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);				
						GameActivity.s_pGameActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=samplestudio")));
					}

					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pMoreGameButton);
		getBottomLayer().addEntity(m_pMoreGameButton);
		
		// 트위터
		m_pTwitterButton = new TiledSprite(-33, 440, GameActivity.s_pTextureMgr.m_pTR_TwitterButton) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN ) {
					m_iButtonClicked = 6;
					setCurrentTileIndex(1);
				}
				else
					if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					if( m_iButtonClicked==6 ) {
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);				
						GameActivity.s_pGameActivity.ChangeTwitterScene();
					}

					SetAllButtonCurrentTileIndex();
				}
				return true;
			}
		};
		registerTouchArea(m_pTwitterButton);
		getBottomLayer().addEntity(m_pTwitterButton);

		// 버튼 모션
		m_pStartButton.clearShapeModifiers();
		// Start waits 0.3 s, rises from y 420 to 200 in 0.15 s, drops back to 220, then settles at
		// 210; each later button repeats this 50 px lower, resting at 260, 310, 360 and 410.
		m_pStartButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.3f), new MoveModifier (0.15f, 84, 84, 420, 200, EaseLinear.getInstance()), 
				new MoveModifier (0.1f, 84, 84, 200, 220, EaseLinear.getInstance()), new MoveModifier (0.1f, 84, 84, 220, 210, EaseLinear.getInstance())));
		m_pHighScoreButton.clearShapeModifiers();	
		m_pHighScoreButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.3f), new MoveModifier (0.15f, 84, 84, 470, 250, EaseLinear.getInstance()), 
				new MoveModifier (0.1f, 84, 84, 250, 270, EaseLinear.getInstance()), new MoveModifier (0.1f, 84, 84, 270, 260, EaseLinear.getInstance())));
		m_pFacebookButton.clearShapeModifiers();
		m_pFacebookButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.3f), new MoveModifier (0.15f, 84, 84, 520, 300, EaseLinear.getInstance()), 
				new MoveModifier (0.1f, 84, 84, 300, 320, EaseLinear.getInstance()), new MoveModifier (0.1f, 84, 84, 320, 310, EaseLinear.getInstance())));
		m_pSoundButton.clearShapeModifiers();
		m_pSoundButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.3f), new MoveModifier (0.15f, 84, 84, 570, 350, EaseLinear.getInstance()), 
				new MoveModifier (0.1f, 84, 84, 350, 370, EaseLinear.getInstance()), new MoveModifier (0.1f, 84, 84, 370, 360, EaseLinear.getInstance())));
		m_pMoreGameButton.clearShapeModifiers();
		m_pMoreGameButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.3f), new MoveModifier (0.15f, 84, 84, 620, 400, EaseLinear.getInstance()), 
				new MoveModifier (0.1f, 84, 84, 400, 420, EaseLinear.getInstance()), new MoveModifier (0.1f, 84, 84, 420, 410, EaseLinear.getInstance())));
		
		m_pTwitterButton.clearShapeModifiers();
		// Twitter waits 0.8 s, past the 0.65 s the other buttons take, then moves from x -33 to 20
		// over 0.4 s at a fixed y of 440.
		m_pTwitterButton.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.8f), new MoveModifier (0.4f, -33, 20, 440, 440, EaseLinear.getInstance())));
		
		// 별
		m_pStar = new StarNode(290, 15);
		m_pStar.SetScaleCenter(303, 28);
		m_pStar.m_bRightPos = true;
		getBottomLayer().addEntity(m_pStar);
		
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
			SetAllButtonCurrentTileIndex();
		}
		
		return true;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		// Scene-level releases are therefore handled only after the entry transition ends, and the
		// star is refreshed on each entry.
		setOnSceneTouchListener(this);
		UpdateStar();
	}
	
	// 버튼이미지 초기화
	public void SetAllButtonCurrentTileIndex() {
		m_pStartButton.setCurrentTileIndex(0);
		m_pHighScoreButton.setCurrentTileIndex(0);
		m_pFacebookButton.setCurrentTileIndex(0);
		m_pSoundButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bSound?2:0);
		m_pMoreGameButton.setCurrentTileIndex(0);
		m_pTwitterButton.setCurrentTileIndex(0);
		m_iButtonClicked = 0;
	}

	// 별 업데이트
	public void UpdateStar() {
		if( GameActivity.s_pDataMgr.m_pArrayRank.size()>0 ) {
			DataMgr.RankData pData = GameActivity.s_pDataMgr.m_pArrayRank.get(0);
			m_pStar.SetScore( pData.m_iScoreO-pData.m_iScoreX, true );
		}
	}
}
