/*
 * Manages a Twitter OAuth session for an Android activity. LogInTwitterMgr gets a request token
 * and starts TwitterLogInActivity with its authorization URL. SetAccessToken trades that request
 * token plus a pin for an access token, and save stores it in the "twitter-session" preferences
 * and notifies the callback. restore reloads a stored token on a later run, and updateStatus posts
 * with it, building its client on first use. LogOutTwitterMgr drops the in-memory token and client
 * and wipes the stored preferences. SetAccessToken depends on LogInTwitterMgr having run first.
 */
package com.sybetro.twittermanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterMgr {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String KEY 			= "twitter-session";
	private static final String ACCESS_TOKEN 	= "access_token";
	private static final String TOKEN_SECRET 	= "token_secret";
	
	public static TwitterMgr s_pTwitterMgr = null;
	
	// ===========================================================
	// Fields
	// ===========================================================
	private boolean		 	m_bLandScape;
	/**
	 * Called from save, and only with true, once an access token exists.
	 */
	private LogInReceivedCallback	m_pLogInReceivedCallback;
	
	private Activity		m_pActivity;
	
	// twitter info
	private Twitter 		m_pTwitterLogIn;  			// log-in
	/**
	 * Built lazily by updateStatus from the access token. LogOutTwitterMgr nulls it so the next
	 * post rebuilds it.
	 */
	private Twitter 		m_pTwitterUpdate; 			// update
	private RequestToken 	m_pRqToken;
	/**
	 * Non-null means updateStatus can post. Set by SetAccessToken or restore.
	 */
	private AccessToken		m_pAcToken;
	
	private String 			m_strConsumerKey;
	private String 			m_strConsumerSecret;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public TwitterMgr(boolean bLandScape, String strConsumerKey, String strConsumerSecret, Activity activity, LogInReceivedCallback pLogInReceivedCallback){
		  
		m_bLandScape = bLandScape;
		
		m_strConsumerKey = strConsumerKey;
		m_strConsumerSecret = strConsumerSecret;		
		
		m_pActivity = activity;
		m_pLogInReceivedCallback = pLogInReceivedCallback;
		
		// Reset Twitter state
		m_pTwitterLogIn = null;
		m_pTwitterUpdate = null;
		m_pRqToken = null;
		m_pAcToken = null;
    }
	// ===========================================================
	// Methods
	// ===========================================================
	
	public void LogInTwitterMgr() {
		m_pTwitterLogIn = new TwitterFactory().getInstance();
	    m_pTwitterLogIn.setOAuthConsumer(m_strConsumerKey, m_strConsumerSecret);
	      
	    try {
	    	// Kept for SetAccessToken, which pairs it with the pin. If this call throws, the field
	    	// keeps its previous value and no activity starts.
	    	m_pRqToken = m_pTwitterLogIn.getOAuthRequestToken();
	        
	        // open the authorization page in the log-in activity
	    	Intent intent = new Intent(m_pActivity, TwitterLogInActivity.class);
	    	intent.putExtra("auth_url", m_pRqToken.getAuthorizationURL());
	    	m_pActivity.startActivity(intent);
	    } catch(TwitterException e) {
	    	e.printStackTrace();
	    }
	    
	}
	
	public void LogOutTwitterMgr(){
		m_pAcToken = null;
    	m_pTwitterUpdate = null; 
		
	    clear();
	}
	
	public void SetAccessToken(String pin){
		try {
	            // If the exchange throws, m_pAcToken keeps its previous value, so the save call
	            // below may still store an earlier token.
	            m_pAcToken = m_pTwitterLogIn.getOAuthAccessToken(m_pRqToken, pin);
	            Log.v("LogTest", "AccessToken received = " + (m_pAcToken != null));
	    } catch(TwitterException e) {
	            e.printStackTrace();
	    }
		
		save();
	}
	
	/*
     * Save AccessToken 
     */ 
    public boolean save() {
    	// With no token, returns false without touching storage or calling the callback.
    	if(m_pAcToken==null){
    		return false;
        }else{
            Log.v("LogTest", "SaveToken");
    		SharedPreferences.Editor editor = m_pActivity.getSharedPreferences(KEY, 0).edit();
    		editor.putString(ACCESS_TOKEN, m_pAcToken.getToken());
    		editor.putString(TOKEN_SECRET, m_pAcToken.getTokenSecret());
    		
    		// The callback runs before the commit below, so it sees true even if the write then
    		// fails.
    		m_pLogInReceivedCallback.onLogInReceived(true);
    		
    		// commit returns whether the write reached storage.
    		return editor.commit();
    	}
    }
    
    public boolean restore(){
        SharedPreferences savedSession = m_pActivity.getSharedPreferences(KEY, 0);
        String token = savedSession.getString(ACCESS_TOKEN, null);
        String secret = savedSession.getString(TOKEN_SECRET, null);

        // Both entries are needed. If either is missing, m_pAcToken is left as it was and false is
        // returned.
        if(token != null && secret != null){
        	Log.v("LogTest", "restoreToken");
        	m_pAcToken = new AccessToken(token, secret);
	        return true;
        }
        
        return false;
    }
    
    private void clear(){
    	Log.v("LogTest", "clearToken");
        SharedPreferences.Editor editor = m_pActivity.getSharedPreferences(KEY, 0).edit();
        // Removes every key in this preferences file, not only the two token entries.
        editor.clear();
        editor.commit();
    }
    
    public void updateStatus (String strWrite) { 
    	// Without an access token, the call does nothing at all.
    	if(m_pAcToken!=null){
	         Log.v("LogTest", "write");
	    	   try { 
	               // The client is created once with the current token and reused on later posts.
	               if (m_pTwitterUpdate == null){
	            	   ConfigurationBuilder cb = new ConfigurationBuilder();
	            	   cb.setDebugEnabled(true);
	            	   cb.setOAuthConsumerKey(m_strConsumerKey);
	            	   cb.setOAuthConsumerSecret(m_strConsumerSecret);
	   
	            	   TwitterFactory factory = new TwitterFactory(cb.build());
	            	   m_pTwitterUpdate = factory.getInstance(m_pAcToken);
	               }
	               
	               m_pTwitterUpdate.updateStatus(strWrite);
	
	               // Only reached if updateStatus returned without throwing.
	               Toast toast = Toast.makeText(m_pActivity, "Tweets succeed", Toast.LENGTH_LONG);
	               toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	               toast.show(); 
	           } catch (Exception e) { 
	        	   e.printStackTrace();
	               
	           }
    	}
    }
    
    public boolean IsLandScape(){
    	return m_bLandScape;
    }
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public interface LogInReceivedCallback{
		void onLogInReceived(boolean bIsReceived);
	}
}
