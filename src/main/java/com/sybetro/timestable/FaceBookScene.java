/*
 * Builds a scene that shows the logged-in Facebook user and, page by page, the friends who have
 * the app, with buttons to log in, log out, post to the wall, page through friends and go back.
 * The constructor lays out one "me" slot and a 3x2 grid of six friend slots, restores a saved
 * session and registers a session listener. Login and logout go through SessionEvents, whose
 * callbacks reach SessionListener; it saves or clears the session and calls InitFaceBook to swap
 * the login and logout buttons. After login, GetFaceBookUser fetches the user, then the profile
 * picture and the friend list through FQL queries, fills m_pArrayFriend and shows page 1. All
 * buttons share m_iClicked, so a press fires only when it is released on the same button.
 */
package com.sybetro.timestable;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseDialogListener;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.facebook.android.Util;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONObject;

public class FaceBookScene extends MySceneBase implements Scene.IOnSceneTouchListener{
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * Each button is a tiled sprite: tile 0 is up and tile 1 is pressed. The prev and next buttons
	 * also use tile 2, which makes their touch handlers ignore touches.
	 */
	final TiledSprite m_pBackButton;
	final TiledSprite m_pLogInButton;
	final TiledSprite m_pLogOutButton;
	final TiledSprite m_pWallPostButton;
	final TiledSprite m_pPrevButton;
	final TiledSprite m_pNextButton;
	
	/**
	 * Id of the button last pressed down (1 back, 2 login, 3 logout, 4 wall post, 5 prev, 6 next),
	 * or 0 for none. ACTION_UP acts only when this matches the released button, and SetAllButtonUp
	 * resets it to 0.
	 */
	int m_iClicked;
	
	/**
	 * Passed to authorize; being empty, it names no permissions.
	 */
	private static final String[] PERMISSIONS = new String[]{};
	private SessionListener mSessionListener = new SessionListener();
	
    Facebook m_pFaceBook;
    FaceBookUser m_pFaceBookMe;
    
    /**
     * Friend slots per page, laid out as 3 columns by 2 rows.
     */
    static final int MAX_SHOW_FRIEND = 6;
    boolean m_bLogIn;
    /**
     * The current page is 1-based and stays 0 until a friend list is shown. m_iShowFriendPageMax
     * is the page count, which is 0 when no friends are loaded.
     */
    int m_iShowFriendPage;
    int m_iShowFriendPageMax;
    FaceBookUser[] m_pFaceBookFriend;
    ArrayList<FriendData> m_pArrayFriend;
    
	public FaceBookScene(final int pLayerCount){
		super(pLayerCount);
		this.setBackgroundEnabled(false);
		this.getLayer(0).addEntity(new Sprite(0,0,GameActivity.s_pTextureMgr.m_pTR_FaceBookBg));
		
		m_pFaceBookMe = new FaceBookUser(true,24,55);
		this.getLayer(0).addEntity(m_pFaceBookMe);
		
		m_pFaceBookFriend = new FaceBookUser[MAX_SHOW_FRIEND];
		m_pArrayFriend = new ArrayList<FriendData>();
		for(int i=0;i<MAX_SHOW_FRIEND;i++){
			// i%3 picks the column in 101 px steps and i/3 picks the row in 125 px steps. For
			// example, i=4 gives x=24+101=125 and y=203+125=328.
			m_pFaceBookFriend[i] = new FaceBookUser(false,24+i%3*101,203+(i/3)*125);
			this.getLayer(0).addEntity(m_pFaceBookFriend[i]);
		}
		
		// Added after the slots, so it is drawn over them.
		this.getLayer(0).addEntity(new Sprite(0,0,GameActivity.s_pTextureMgr.m_pTR_FaceBookBg1));
		
		m_pFaceBook = new Facebook(APP_ID);
		// Restores the saved token before the listeners are registered, so the restore itself
		// triggers no auth callbacks here.
		SessionStore.restore(m_pFaceBook, GameActivity.s_pGameActivity);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		// Stays false until InitFaceBook reads isSessionValid, even if the restored session is
		// valid.
		m_bLogIn = false;
		m_iShowFriendPage = 0;
		m_iShowFriendPageMax = 0;
		
		m_pBackButton = new TiledSprite(0,440,GameActivity.s_pTextureMgr.m_pTR_BackButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The press marks this button; the release fires it only if the mark is still 1.
				// All buttons are then reset either way.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 1;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 1)
						BackButton();
					SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pBackButton);
		this.getBottomLayer().addEntity(m_pBackButton);
		
		m_pLogInButton = new TiledSprite(230,440,GameActivity.s_pTextureMgr.m_pTR_LogInButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The login and logout buttons share position 230,440. Returning false lets only
				// the one that matches m_bLogIn answer touches.
				if(m_bLogIn)
					return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 2;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					// On a match, LogInButton resets the buttons itself.
					if(m_iClicked == 2)
						LogInButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pLogInButton);
		this.getBottomLayer().addEntity(m_pLogInButton);
		
		m_pLogOutButton = new TiledSprite(230,440,GameActivity.s_pTextureMgr.m_pTR_LogOutButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(!m_bLogIn)
					return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 3;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 3)
						LogOutButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pLogOutButton);
		this.getBottomLayer().addEntity(m_pLogOutButton);
		    
		m_pWallPostButton = new TiledSprite(80,440,GameActivity.s_pTextureMgr.m_pTR_WallPostButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(!m_bLogIn)
					return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 4;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 4)
						WallPostButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pWallPostButton);
		this.getBottomLayer().addEntity(m_pWallPostButton);
		    
		m_pPrevButton = new TiledSprite(-5,235,GameActivity.s_pTextureMgr.m_pTR_PrevButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(!m_bLogIn)
					return false;
				
				// Tile 2 is the disabled look that SetAllButtonUp sets on the first page or when
				// there are no pages.
				if(m_pPrevButton.getCurrentTileIndex() == 2)
					return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 5;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 5)
						PrevButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pPrevButton);
		this.getBottomLayer().addEntity(m_pPrevButton);
		    
		m_pNextButton = new TiledSprite(285,235,GameActivity.s_pTextureMgr.m_pTR_NextButton){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(!m_bLogIn)
					return false;
				
				if(m_pNextButton.getCurrentTileIndex() == 2)
					return false;
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					m_iClicked = 6;
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 6)
						NextButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		this.registerTouchArea(m_pNextButton);
		this.getBottomLayer().addEntity(m_pNextButton);
		
		// m_BlackRect comes from the base class and is put on the top layer hidden.
		this.getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// A release anywhere clears the pressed looks and m_iClicked, so dragging off a button
		// before lifting cancels it.
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
			this.SetAllButtonUp();
		return true;
	}
	
	@Override
	public void onEnterTransitionDidFinish(){
		this.setOnSceneTouchListener(this);
		// When logged in but the "me" slot is not visible, the user data is fetched again;
		// otherwise only the scores of the slots are refreshed.
		if(m_bLogIn && !m_pFaceBookMe.isVisible())
			GetFaceBookUser();
		else
			UpDateScore();
	}
	
	void UpDateScore(){
		m_pFaceBookMe.GetScore();
		for(int i=0;i<MAX_SHOW_FRIEND;i++)
			m_pFaceBookFriend[i].GetScore();
	}
	
	private void SetAllButtonUp(){
        m_pBackButton.setCurrentTileIndex(0);
		m_pLogInButton.setCurrentTileIndex(0);
		m_pLogOutButton.setCurrentTileIndex(0);
		m_pWallPostButton.setCurrentTileIndex(0);
        // With 13 friends the max is 3 pages. On page 1, prev is disabled and next is up; on page
        // 3, next is disabled.
        if(m_iShowFriendPageMax == 0){
        	m_pPrevButton.setCurrentTileIndex(2);
        	m_pNextButton.setCurrentTileIndex(2);
        }else{
        	if(m_iShowFriendPage > 1)
        		m_pPrevButton.setCurrentTileIndex(0);
            else
            	m_pPrevButton.setCurrentTileIndex(2);

            if(m_iShowFriendPage < m_iShowFriendPageMax)
            	m_pNextButton.setCurrentTileIndex(0);
            else
            	m_pNextButton.setCurrentTileIndex(2);
        }
        
        m_iClicked = 0;
	}
	
	/**
	 * The caller resets the buttons after this returns.
	 */
	void BackButton(){
		GameActivity.s_pGameActivity.ChangeMainScene();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
	void LogInButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		// The result arrives in LoginDialogListener.
		m_pFaceBook.authorize(GameActivity.s_pGameActivity, PERMISSIONS, new LoginDialogListener());
	}
	
	void LogOutButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
        // Notifies the logout listeners before the async logout starts. The logout finish comes
        // later through LogoutRequestListener.
        SessionEvents.onLogoutBegin();
        AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(m_pFaceBook);
        asyncRunner.logout(GameActivity.s_pGameActivity, new LogoutRequestListener());
	}
	
	void WallPostButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		
		Bundle parameters = new Bundle();
        parameters.putString("user_message_prompt",
                             "Show off your record. Tell your friends how fast you are!");
        // The attachment is a JSON string built by hand for the stream.publish dialog, so quotes
        // inside it must stay escaped.
        parameters.putString("attachment",
                            "{\"name\":\"Challenging Timestable\"," +
                            "\"href\":\"https://market.android.com/details?id=com.sybetro.timestable\"," +
                            "\"caption\":\"It's free. Get it now!\"," +
                            "\"description\":\"Challenging Timestable is a easy and fun game of mastering your multiplications tables." +
                            "It's the incredibly simple but insanely addictive. Try out your multiplication ability!\"," +
                            "\"media\":[" +
                            		"{\"type\":\"image\","+
                            		"\"src\":\"http://studio.example/facebook/CTimestable/facebookicon.jpg\"," +
                            		"\"href\":\"https://market.android.com/details?id=com.sybetro.timestable\"}]," +
                             "\"properties\":{\"developer's link\":{\"text\":\"www.studio.example\",\"href\":\"http://www.studio.example\"}}}");
        // The outcome arrives in WallPostDialogListener.
        m_pFaceBook.dialog(GameActivity.s_pGameActivity, "stream.publish", parameters, new WallPostDialogListener());
	}
	                           
	void PrevButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		// ShowPageFaceBookFriend ignores pages outside 1..max, so going past either end does
		// nothing.
		ShowPageFaceBookFriend(m_iShowFriendPage-1);
	}
	
	void NextButton(){
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		ShowPageFaceBookFriend(m_iShowFriendPage+1);
	}
	
	void InitFaceBook(){
		// The session state alone decides which of the two buttons is shown. The paging arrows are
		// then recomputed from the current page fields.
		m_bLogIn = m_pFaceBook.isSessionValid();
		if(m_bLogIn){
			m_pLogInButton.setVisible(false);
			m_pLogOutButton.setVisible(true);
		}else{
			m_pLogInButton.setVisible(true);
			m_pLogOutButton.setVisible(false);
		}
		SetAllButtonUp();
	}
	
	//GetUserDataWhichIsLoggedIn
	public void GetFaceBookUser(){
        Log.d("Tests", "Testing request for 'me'");
        
        String response;
		try {
		    // This request is synchronous and returns JSON text. Any exception in this chain is
		    // caught below, which leaves the later steps undone.
		    response = m_pFaceBook.request("me");
		    JSONObject obj = Util.parseJson(response);

		    final String strName = obj.getString("name"); 
		    final String strID = obj.getString("id");
		    m_pFaceBookMe.SetName(strName,strID);
		    // Keeps the user id in the shared data manager for code outside this scene.
		    GameActivity.s_pDataMgr.m_strFaceBookID = strID;
		    
		    // The picture query runs first, then the friend query; both are built from the same
		    // user id.
		    requestQuery(String.format("select pic from profile where id=%s;",strID));
		    
		    // Selects only those friends of the user who have added the app.
		    getFriendList(String.format("SELECT uid,name,pic_square FROM user WHERE has_added_app=1 and uid IN (select uid2 from friend where uid1 == %s)",
		    		obj.getString("id")));
		} catch (Throwable e) {
				e.printStackTrace();
        }
	}
	
	public void requestQuery(String fql) throws FacebookError{
        Bundle parameters = new Bundle();
        try{
                parameters.putString("format", "json");
                parameters.putString("access_token", m_pFaceBook.getAccessToken());
                parameters.putString("query", fql);
            // A non-null query always selects the fql.query endpoint.
            String url = fql != null ? "https://api.facebook.com/method/fql.query" : "https://api.facebook.com/restserver.php";
            String response = Util.openUrl(url, "GET", parameters);
            // Cuts off everything before the first '{', so parsing starts at the first object. If
            // there is no '{', indexOf returns -1 and substring throws, which the catch below
            // handles.
            response = response.substring(response.indexOf('{'));
            JSONObject objp = Util.parseJson(response);
            m_pFaceBookMe.SetUrlTexture(objp.getString("pic"));
    }catch(Exception e){
            e.printStackTrace();
    }
}

	public void getFriendList(String fql) throws FacebookError {
        System.out.println("I am in getFriendList()");

        Bundle parameters = new Bundle();
        
       
        try {
                parameters.putString("format", "json");
                parameters.putString("access_token", m_pFaceBook.getAccessToken());
                parameters.putString("query", fql);
                String url = fql != null ? "https://api.facebook.com/method/fql.query" : "https://api.facebook.com/restserver.php";
                String response = Util.openUrl(url, "GET", parameters);               
                
                // the query returns a bare array; wrap it so it parses as an object
                response = "{\"data\":" + response;
                // The closing brace completes the wrapper. For example, [{a},{b}] becomes
                // {"data":[{a},{b}]}.
                JSONObject obj = Util.parseJson(response + "}");
                
                JSONArray array = obj.optJSONArray("data");
                // If "data" is not an array, no friends are added and the paging state is left as
                // it was.
                if(array != null){
                	
                	for( int i=0; i < array.length(); i++){
                            	JSONObject jData = array.getJSONObject(i);
                            	String name = jData.getString("name");
                               											
                            	String pic = jData.getString("pic_square");
                            										
                            	
                            	String uid = jData.getString("uid");
                            	// Friends are appended to the existing list; in this file the list
                            	// is emptied only in onLogoutFinish.
                            	m_pArrayFriend.add(new FriendData(name,uid,pic));
                            }
                int nFriendSize = m_pArrayFriend.size();
                m_iShowFriendPage = 0;
                // This is ceiling division. For 13 friends, (13+5)/6 = 3; for 0 friends it gives
                // 0, so ShowPageFaceBookFriend(1) returns early.
                m_iShowFriendPageMax = (nFriendSize + MAX_SHOW_FRIEND -1)/MAX_SHOW_FRIEND;
                ShowPageFaceBookFriend(1);
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
	}
	
    void ShowPageFaceBookFriend(int iPage){
    	// Valid pages are 1..m_iShowFriendPageMax, so with no pages every call returns here.
    	if(iPage > m_iShowFriendPageMax || iPage < 1)
    		return;

    	m_iShowFriendPage = iPage;
    	// Runs after the page is stored so the arrows reflect the new page.
    	SetAllButtonUp();
    	
    	int nFriendSize = m_pArrayFriend.size();
    	// For page 3 of 13 friends, nStart is 12 and nEnd is 18, clipped to 13, so only slot 0
    	// gets a friend.
    	int nStart = (m_iShowFriendPage-1)*MAX_SHOW_FRIEND;
    	int nEnd = nStart + MAX_SHOW_FRIEND;
    	if(nEnd > nFriendSize)
    		nEnd = nFriendSize;

    	int i;
    	// Clearing all six slots first leaves the slots past the last friend empty.
    	for(i=0;i<MAX_SHOW_FRIEND;i++)
    		m_pFaceBookFriend[i].ClearUser();
    	
    	for(i=nStart;i<nEnd;i++){
    		FriendData pData = m_pArrayFriend.get(i);
    		m_pFaceBookFriend[i-nStart].SetName(pData.m_strName, pData.m_strID);
    		m_pFaceBookFriend[i-nStart].SetUrlTexture(pData.m_strPic);
    	}
    }
	
	/**
	 * Holds one row of the friend query: name, uid and square picture URL.
	 */
	public class FriendData{
		String m_strName;
		String m_strID;
		String m_strPic;
		FriendData(String strName,String strID,String strPic){
			m_strName = strName;
			m_strID = strID;
			m_strPic = strPic;
		}
	}
	
	/**
	 * On success, onLoginSuccess notifies the auth listeners, so SessionListener saves the session
	 * and switches the buttons before GetFaceBookUser runs.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
	    public void onComplete(Bundle values) {
	        SessionEvents.onLoginSuccess();
	        GetFaceBookUser();
	    }
	    
	    /**
	     * Errors and cancel all go to onLoginError, which reaches SessionListener.onAuthFail, and
	     * that only logs.
	     */
	    public void onFacebookError(FacebookError error) {
	        SessionEvents.onLoginError(error.getMessage());
	    }
	    
	    public void onError(DialogError error) {
	        SessionEvents.onLoginError(error.getMessage());
	    }
	    
	    public void onCancel() {
	        SessionEvents.onLoginError("Action Canceled");
	    }
	}
	
	private class LogoutRequestListener extends BaseRequestListener {
	    public void onComplete(String response, final Object state) {
	        // The runner calls back on its own thread; the touches that read the friends come on
	        // the UI thread.
	        GameActivity.s_pGameActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                SessionEvents.onLogoutFinish();
	            }
	        });
	    }
	}
	
    /**
     * Registered for both auth and logout events in the constructor.
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
        public void onAuthSucceed() {
            SessionStore.save(m_pFaceBook, GameActivity.s_pGameActivity);
            InitFaceBook();
        }

        public void onAuthFail(String error) {
        	Log.v("LogTest","SampleAuthListener onAuthFail");
        }

        public void onLogoutBegin() {
        }
        
        /**
         * Clears the stored session, lets InitFaceBook show the login button again, then empties
         * all slots, the friend list and the paging counters.
         */
        public void onLogoutFinish() {
            SessionStore.clear(GameActivity.s_pGameActivity);
            InitFaceBook();
            
            	m_pFaceBookMe.ClearUser();
            	for(int i=0;i<MAX_SHOW_FRIEND;i++)
            		m_pFaceBookFriend[i].ClearUser();
            	
            	m_iShowFriendPage = 0;
                m_iShowFriendPageMax = 0;
                m_pArrayFriend.clear();
        }
    }
	
	public class WallPostDialogListener extends BaseDialogListener {
        public void onComplete(Bundle values) {
            // post_id is present only when a post was made. The post is then requested
            // asynchronously, and WallPostRequestListener ignores the response.
            final String postId = values.getString("post_id");
            if (postId != null) {
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(m_pFaceBook);
                asyncRunner.request(postId, new WallPostRequestListener());
            } else {
            	Log.v("LogTest","No wall post made");
            }
        }
    }
	
	public class WallPostRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
        }
    }
}
