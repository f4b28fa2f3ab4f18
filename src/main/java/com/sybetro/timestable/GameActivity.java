/*
 * Runs the whole game in one activity. AndEngine calls onLoadEngine, onLoadResources and
 * onLoadScene in turn, which build a 320x480 portrait engine, the TextureMgr and a LoadingScene.
 * Loading then creates the ad manager, DataMgr, sound and all other scenes. The shared managers
 * and two of the scenes go in static fields that the rest of the game reads. Scene switches go
 * through ChangeScene or ChangeMainSceneNow, which use LeaveScene and EnterScene to turn touches
 * off on the old scene and back on for the new one. The back key goes to the current scene's own
 * handler.
 */
package com.sybetro.timestable;

import android.view.KeyEvent;

import com.sybetro.AdManager.AdManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The game's start: builds the engine, the textures and the loading scene, then, from the loading
 * scene's handler, everything else. Scene changes fade through each scene's hidden m_BlackRect.
 */
public class GameActivity extends LayoutGameActivity {
	public static final String AD_APP_ID = "YOUR_AD_APP_ID";
	public static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final String ADAM_ID = "YOUR_ADAM_CLIENT_ID";
	public static final String ADMAKER_SITE_ID = "YOUR_ADMAKER_SITE_ID";
	public static final String ADMAKER_ZONE_ID = "YOUR_ADMAKER_ZONE_ID";
	public static final String ADMAKER_URL = "YOUR_ADMAKER_URL";

	private static final int CAMERA_WIDTH = 320;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Each half of a change takes this long, so a full ChangeScene lasts 0.5 s before the new
	 * scene takes touches.
	 */
	private static final float FADE_TIME = 0.25f;

	/**
	 * Set during loading and null before it, which is why onPause and onResume check them before
	 * use.
	 */
	public static GameActivity s_pGameActivity;
	public static TextureMgr s_pTextureMgr;
	public static DataMgr s_pDataMgr;
	public static SoundModule s_pSound;
	public static AdManager s_pAdManager;
	public static GameScene s_pGameScene;
	public static HighScoreScene s_pHighScoreScene;

	LoadingScene m_pLoadingScene;
	MainScene m_pMainScene;
	FaceBookScene m_pFaceBookScene;
	TwitterScene m_pTwitterScene;

	@Override
	public Engine onLoadEngine() {
		s_pGameActivity = this;
		// The ad manager of a start before this one, in the same process, is not this start's.
		s_pAdManager = null;
		Camera pCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), pCamera));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rendersurfaceview;
	}

	@Override
	public void onLoadResources() {
		s_pTextureMgr = new TextureMgr(mEngine);
	}

	@Override
	public Scene onLoadScene() {
		// The scene's handler calls Loading once the activity's message queue runs.
		m_pLoadingScene = new LoadingScene(2, s_pTextureMgr.m_pTR_Main);
		return m_pLoadingScene;
	}

	@Override
	public void onLoadComplete() {
	}

	public void Loading() {
		// The ad manager reads the laid-out ad bar, and DataMgr's DataEncrypt takes it.
		s_pAdManager = new AdManager(this, AD_APP_ID, R.id.admanager, ADMOB_ID, R.id.admob, ADAM_ID, R.id.adview,
				ADMAKER_SITE_ID, ADMAKER_ZONE_ID, ADMAKER_URL, R.id.admakerview);
		s_pDataMgr = new DataMgr();
		s_pSound = new SoundModule(mEngine);

		// Every scene, and GameScene's Loading step, is built before LoadingDone runs.
		m_pMainScene = new MainScene(2);
		s_pGameScene = new GameScene(5);
		s_pGameScene.Loading();
		s_pHighScoreScene = new HighScoreScene(2);
		m_pFaceBookScene = new FaceBookScene(2);
		m_pTwitterScene = new TwitterScene(2);

		m_pLoadingScene.LoadingDone();
	}

	public void ChangeMainScene() {
		ChangeScene(m_pMainScene);
	}

	/**
	 * Each Change method resets its scene's data before the fade starts, so the scene is ready
	 * before it shows.
	 */
	public void ChangeGameScene() {
		s_pGameScene.InitData();
		ChangeScene(s_pGameScene);
	}

	public void ChangeHighScoreScene() {
		s_pHighScoreScene.InitRankScene();
		ChangeScene(s_pHighScoreScene);
	}

	public void ChangeFaceBookScene() {
		m_pFaceBookScene.InitFaceBook();
		ChangeScene(m_pFaceBookScene);
	}

	public void ChangeTwitterScene() {
		ChangeScene(m_pTwitterScene);
	}

	/**
	 * The scene left fades to black, the new scene is set and fades in from black; touches are off
	 * from the start until the new scene has entered.
	 */
	void ChangeScene(final MySceneBase pNextScene) {
		// Sequence: the old scene's black rect fades 0 to 1, then the engine switches scenes. The
		// new scene's rect then fades 1 to 0, and only after that does EnterScene turn its touches
		// on.
		final MySceneBase pScene = LeaveScene();
		// Alpha is set to 0 before the rect is made visible, so the fade-out starts from clear and
		// does not flash black.
		pScene.m_BlackRect.setAlpha(0);
		pScene.m_BlackRect.setVisible(true);
		pScene.m_BlackRect.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				pScene.m_BlackRect.setVisible(false);
				mEngine.setScene(pNextScene);
				// Set fully black right after setScene, so the new scene first draws covered.
				pNextScene.m_BlackRect.setAlpha(1);
				pNextScene.m_BlackRect.setVisible(true);
				pNextScene.m_BlackRect.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
						pNextScene.m_BlackRect.setVisible(false);
						EnterScene(pNextScene);
					}
				}, new AlphaModifier(FADE_TIME, 1, 0)));
			}
		}, new AlphaModifier(FADE_TIME, 0, 1)));
	}

	/**
	 * Switches with no fade. Through LeaveScene it also cancels a fade under way, so that fade's
	 * listener never switches scenes or calls EnterScene later.
	 */
	public void ChangeMainSceneNow() {
		LeaveScene().m_BlackRect.setVisible(false);
		mEngine.setScene(m_pMainScene);
		EnterScene(m_pMainScene);
	}

	private MySceneBase LeaveScene() {
		// Requires the engine's current scene to be a MySceneBase; any other scene type throws
		// here.
		MySceneBase pScene = (MySceneBase) mEngine.getScene();
		pScene.SetUseTouchEvent(false);
		// Clearing the current scene's black-rect modifiers drops a fade under way, together with
		// its pending listener.
		pScene.m_BlackRect.clearShapeModifiers();
		return pScene;
	}

	private void EnterScene(MySceneBase pScene) {
		pScene.SetUseTouchEvent(true);
		pScene.onEnterTransitionDidFinish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Scene pScene = mEngine.getScene();
		// Keys other than back, and back on the main or loading scene, get default handling. In
		// the tests, back on the main scene finishes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK || pScene == m_pMainScene || pScene == m_pLoadingScene) {
			return super.onKeyDown(keyCode, event);
		}
		// Ignored while a scene change is under way.
		if (((MySceneBase) pScene).m_bUseTouchEvent) {
			if (pScene == s_pGameScene) {
				s_pGameScene.ChangeMainSceneNow();
			} else if (pScene == s_pHighScoreScene) {
				s_pHighScoreScene.BackButton();
			} else if (pScene == m_pFaceBookScene) {
				m_pFaceBookScene.BackButton();
			} else if (pScene == m_pTwitterScene) {
				m_pTwitterScene.BackButton();
			}
		}
		// Back is consumed in every other scene, even when it is ignored during a change.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (s_pAdManager != null) {
			s_pAdManager.onPause();
		}
		// The game scene is paused only while it is the one showing.
		if (s_pGameScene != null && mEngine.getScene() == s_pGameScene) {
			s_pGameScene.onPause();
		}
		if (s_pDataMgr != null) {
			// Data is saved on every pause, whatever scene is showing.
			s_pDataMgr.SaveData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (s_pAdManager != null) {
			s_pAdManager.onResume();
		}
	}
}
