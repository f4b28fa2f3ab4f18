/*
 * Holds the settings an ad setup needs (the activity, an app id, and ids and view ids for each
 * network) and builds one AdManagerMain that does the real work. Show, Hide, onPause and onResume
 * are posted to m_Handler, so they run later on that Handler's thread and return before the work
 * happens; Rotation and SendHTTPMessageEncode run at once on the caller's thread. The helpers
 * built in the constructor get this instance and read its fields, so every field is set before any
 * helper is created.
 */
package com.sybetro.AdManager;

import android.app.Activity;
import android.os.Handler;

public class AdManager 
{
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this AdManager; that thread must have a looper or construction throws.
	 */
	Handler m_Handler = new Handler();

	Activity m_pActivity = null;
	String m_strAppID = null;
	int m_iAdManagerViewID = 0;

	String m_strAdmobID = null;
	int m_iAdmobViewID = 0;
	
	String m_strAdamID = null;
	int m_iAdamViewID = 0;

	String m_strAdMakerSiteID = null;
	String m_strAdMakerZoneID = null;
	String m_strAdMakerUrl = null;
	int m_iAdMakerViewID = 0;

	AdManagerMain m_pAdManagerMain = null;
	
	BitCount m_pBitCount = null;
	Notice m_pNotice = null;
	
	SendHTTPMessageEncode m_pSendHttpMessageEncode = null;

    public AdManager(Activity pActivity, String pAppID, int iAdManagerViewID, 
    				String pAdmobID, int iAdmobViewID,
    				String pAdamID, int iAdamViewID,
            		String pAdMakerSiteID, String pAdMakerZoneID, String pAdMakerUrl, int iAdMakerViewID)
    {
    	m_pActivity = pActivity;
    	m_strAppID = pAppID;
    	m_iAdManagerViewID = iAdManagerViewID;
    	m_strAdmobID = pAdmobID;
    	m_iAdmobViewID = iAdmobViewID;
    	m_strAdamID = pAdamID;
    	m_iAdamViewID = iAdamViewID;
    	m_strAdMakerSiteID = pAdMakerSiteID;
    	m_strAdMakerZoneID = pAdMakerZoneID;
    	m_strAdMakerUrl = pAdMakerUrl;
    	m_iAdMakerViewID = iAdMakerViewID;

    	// AdManagerMain's constructor looks up views through m_pActivity and the view ids and
    	// reads m_strAppID, so it must come after the assignments above.
    	m_pAdManagerMain = new AdManagerMain(this);
    	
    	m_pBitCount = new BitCount(this);
    	m_pNotice = new Notice(this);
    	
    	m_pSendHttpMessageEncode = new SendHTTPMessageEncode();
    }
    
    public void Rotation(int iRendersurfaceViewID)
    {
    	m_pAdManagerMain.Rotation(iRendersurfaceViewID);
    }
    
    public void Show()
    {
    	// Posted rather than called directly, so the change to the views runs on the Handler's
    	// thread even when Show is called from another thread.
    	m_Handler.post(new Runnable()
		{ 
			public void run() 
			{
				m_pAdManagerMain.Show();
			}
		});
    }

    public void Hide()
    {
    	m_Handler.post(new Runnable()
		{ 
			public void run() 
			{
				m_pAdManagerMain.Hide();
			}
		});
    }

	public void onPause() 
	{
    	m_Handler.post(new Runnable()
		{ 
			public void run() 
			{
				m_pAdManagerMain.onPause();
			}
		});
    }
    
	public void onResume() 
	{
    	m_Handler.post(new Runnable()
		{ 
			public void run() 
			{
				m_pAdManagerMain.onResume();
			}
		});
    }
   
    public void SendHTTPMessageEncode(String szURL, String szData)
    {
    	m_pSendHttpMessageEncode.SendHTTPMessage(szURL, szData);
    }
}
