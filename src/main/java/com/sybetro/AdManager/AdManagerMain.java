/*
 * Picks and starts ad networks from a ten-character which-string. The first Show starts
 * GetWhichThread, which fetches the string from a server using the app id and device id and caches
 * it; if that fails it uses the cached copy or a default. It then either saves a stop flag (first
 * character 'X') or posts LoadingAds back to the Handler. LoadingAds walks the string from
 * m_iAdLoadingPos and creates the network for the first enabled slot among 3, 4 and 5; a network
 * that fails in 'N' mode calls AdsNextLoad to go on from the following slot.
 */
package com.sybetro.AdManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdManagerMain
{
	AdManager   m_pManager = null;
	View        m_pAdManagerView = null;
	
	AdManagerAdmob m_pAdMob= null;
	AdManagerAdam  m_pAdam = null;
	AdManagerAdMaker m_pAdMaker = null;
	
	/**
	 * Each character is a slot; '1' or 'N' enables it, and only positions 3, 4 and 5 have a
	 * network (Adam, AdMob, AdMaker).
	 */
	String m_pStrWhich = null;

	/**
	 * The slot being tried. Show and Hide also compare it with 4 to choose between changing
	 * visibility and changing height.
	 */
	int    	m_iAdLoadingPos = 0;
	/**
	 * Set on the first Show, so one instance fetches the which-string only once.
	 */
	boolean m_bLoadingAds = false;
	
	boolean m_bAdManagerNotUse = false;
	
	int m_iHeight;
	
    public AdManagerMain(AdManager pManager)
    {
    	m_pManager = pManager;
    	
    	m_pAdManagerView = m_pManager.m_pActivity.findViewById(m_pManager.m_iAdManagerViewID);
    	m_iHeight = m_pAdManagerView.getHeight();

    	Init();
    	
    	CheckAdManagerUse();
    }
    
    public void CheckAdManagerUse()
    {
		// The file name includes the app id, so each app id keeps its own flag. A missing key
		// reads as false, which means ads are used.
		String prefName = m_pManager.m_strAppID + "AdManager";
    	SharedPreferences prefs = m_pManager.m_pActivity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	
    	m_bAdManagerNotUse = prefs.getBoolean( "AdManager_Bool", false );
    }
    
    /**
     * This only writes the flag. m_bAdManagerNotUse is read in the constructor, so the stop
     * applies from the next AdManagerMain that is built.
     */
    public void StopAdManager()
    {
    	{
    		String prefName = m_pManager.m_strAppID + "AdManager";
    		SharedPreferences prefs = m_pManager.m_pActivity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    		SharedPreferences.Editor ed = prefs.edit();
    		ed.putBoolean( "AdManager_Bool", true );
    		ed.commit();
    	}
    }

    public void Init()
    {
    	// 처음에는 셋다 사용 금지
    	View pAdam = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdamViewID );
		if( pAdam != null )
		{
			pAdam.setEnabled(false);
		}

		View pAdmob = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdmobViewID );
		if( pAdmob != null )
		{
			pAdmob.setEnabled(false);
		}

		View pAdMaker = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdMakerViewID );
		if( pAdMaker != null )
		{
			pAdMaker.setEnabled(false);
			
        	// The AdMaker view is also collapsed to height 0; AdManagerAdMaker restores m_iHeight
        	// when it starts.
        	ViewGroup.LayoutParams lparam = pAdMaker.getLayoutParams();
	       	lparam.height = 0;
	      	pAdMaker.setLayoutParams( lparam );
		}
    }
    
    public void Rotation(int iRendersurfaceViewID)
    {
       	ViewGroup.LayoutParams lparam = m_pAdManagerView.getLayoutParams();
       	lparam.width = m_pManager.m_pActivity.getResources().getDisplayMetrics().heightPixels;
       	
       	int iSurfaceWidth = 0;
		View pSurfaceView = m_pManager.m_pActivity.findViewById( iRendersurfaceViewID );
		if( pSurfaceView != null )
			iSurfaceWidth = pSurfaceView.getWidth();
		
       	// Centres the banner inside the surface. Example: surface width 1280 and heightPixels 720
       	// give iPosX = 640 - 360 = 280. If the surface view is missing, its width counts as 0 and
       	// iPosX becomes -360.
       	int iPosX = (iSurfaceWidth / 2) - (lparam.width / 2);
   		m_pAdManagerView.setPadding(iPosX , 0, 0, 0);
   		
       	// The width grows by the padding, so the area after the left padding is still the full
       	// banner width (1000 in the example, 720 of it content).
       	lparam.width += iPosX;
      	m_pAdManagerView.setLayoutParams( lparam );
    }
    
    public void Show()
    {
    	if( m_bAdManagerNotUse == false )
    	{
    		if( m_bLoadingAds == false )
    		{
    			// The thread starts itself in its constructor, so creating it is enough.
    			new GetWhichThread();
    			m_bLoadingAds = true;
    		}
    		
    		if( m_pAdManagerView != null )
    		{
    			Log.e( "WR_AdManager", "Show()" );

    			// At slot 4 the container is shown by visibility; at any other slot its height is
    			// set back to m_iHeight. Hide mirrors this with INVISIBLE or height 0.
    			if( m_iAdLoadingPos == 4 )
    	   			m_pAdManagerView.setVisibility(View.VISIBLE);
    			else
    			{
    				ViewGroup.LayoutParams lparam = m_pAdManagerView.getLayoutParams();
    				lparam.height = m_iHeight;
    				m_pAdManagerView.setLayoutParams( lparam );
    			}
    		}
    	}
    }

    public void Hide()
    {
    	if( m_bAdManagerNotUse == false )
    	{
    		if( m_pAdManagerView != null )
    		{
    			Log.e( "WR_AdManager", "Hide()" );

    			if( m_iAdLoadingPos == 4 )
    				m_pAdManagerView.setVisibility(View.INVISIBLE);
    			else
    			{
    				ViewGroup.LayoutParams lparam = m_pAdManagerView.getLayoutParams();
    				lparam.height = 0;
    				m_pAdManagerView.setLayoutParams( lparam );
    			}
    		}
    	}
    }

	public void onPause() 
	{
        if( m_bAdManagerNotUse == false )
        {
        	// Each network object stays null until LoadingAds creates it, so only networks that
        	// were started get paused here.
        	if( m_pAdam != null )
        		m_pAdam.onPause();

        	if( m_pAdMob != null )
        		m_pAdMob.onPause();

        	if( m_pAdMaker != null )
        		m_pAdMaker.onPause();
        }
    }
    
	public void onResume() 
	{
        if( m_bAdManagerNotUse == false )
        {
        	if( m_pAdam != null )
        		m_pAdam.onResume();

        	if( m_pAdMob != null )
        		m_pAdMob.onResume();

        	if( m_pAdMaker != null )
        		m_pAdMaker.onResume();
        }
    }
    
	public void SaveData()
   	{
   		SharedPreferences prefs = m_pManager.m_pActivity.getSharedPreferences("AdData", Context.MODE_PRIVATE);
   		SharedPreferences.Editor ed = prefs.edit();
   		ed.putString( "AdDataStr", m_pStrWhich );
   		ed.commit();
   	}
   	
   	public void LoadData()
   	{
   		SharedPreferences prefs = m_pManager.m_pActivity.getSharedPreferences("AdData", Context.MODE_PRIVATE);
   		
   		// With the default string, positions 0–2 are '0' and position 3 is '1', so LoadingAds
   		// creates Adam and stops at slot 3. Since that slot is '1' and not 'N', an Adam failure
   		// does not move on to AdMob.
   		m_pStrWhich = prefs.getString( "AdDataStr", "0001100000" );
   	}
   	
	public void LoadingAds()
	{
		// The method returns right after creating a network and leaves m_iAdLoadingPos on that
		// slot, so AdsNextLoad can go on from the slot after it.
		while( m_iAdLoadingPos < 10 )
		{
			// Stops if the string is shorter than the current slot index.
			if( m_iAdLoadingPos >= m_pStrWhich.length() )
				return;
			
			char cLoading = m_pStrWhich.charAt( m_iAdLoadingPos );
			if( cLoading == '1' || cLoading == 'N' )
    		{
				switch( m_iAdLoadingPos )
				{
					// An enabled character at a position without a case falls through and is
					// skipped like '0'. A network that already exists is not rebuilt, but the walk
					// still stops at its slot.
					case 3: if( m_pAdam == null ) m_pAdam = new AdManagerAdam(m_pManager, cLoading); return;
					case 4: if( m_pAdMob == null ) m_pAdMob = new AdManagerAdmob(m_pManager, cLoading); return;
					case 5: if( m_pAdMaker == null ) m_pAdMaker = new AdManagerAdMaker(m_pManager, cLoading); return;
				}
			}
			
			m_iAdLoadingPos++;
		}
	}
	
	public void AdsNextLoad()
	{
		// Called from a network's failure callback. It moves past the current slot and walks on;
		// if no enabled slot is left, nothing more loads.
		m_iAdLoadingPos++;
		LoadingAds();
	}
	
   	public class GetWhichThread extends Thread 
   	{
   		public GetWhichThread()
   		{
   			start();
   		}
   		
   		public void run() 
   		{
   			// This method does blocking HTTP, so it runs on this worker thread and not on the
   			// Handler's thread.
   			TelephonyManager telManager = (TelephonyManager)m_pManager.m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
   			String pUniqueID = telManager.getDeviceId();

   			String szURL = String.format("http://ads.example/ads/%s/which.php?serial=%s", m_pManager.m_strAppID, pUniqueID );
   			boolean bLoadOk = false;
   			
   			HttpURLConnection conn = null;
   			try
   			{
   				URL url = new URL(szURL);
   				conn = (HttpURLConnection)url.openConnection();
   	
   				if( conn != null )
   				{
   					conn.setConnectTimeout(10000);
   					conn.setReadTimeout(10000);
   					conn.setUseCaches(false);
   					// Only an HTTP 200 reply whose first line is exactly ten characters replaces
   					// and caches the which-string. Any other reply, or an exception, leaves
   					// bLoadOk false.
   					if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
   					{
   						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8*1024);
   			   			
   			   			String pStr = br.readLine();
   			   			if( pStr != null )
   			   			{
   			   				if( pStr.length() == 10 )
   			   				{
		   	   			   		m_pStrWhich = pStr;
		   	   			   		SaveData();
		   	   			   		
		   	   			   		bLoadOk = true;
   			   				}
   			   			}
   			   			br.close();
   					}
   				
   					conn.disconnect();
   				}
   			} catch(Exception e)
   			{
   			} finally
   			{
   				// A failed read skips the disconnect above.
   				if( conn != null )
   					conn.disconnect();
   			}
   		
   			// 실패했다면 예전꺼 로드
   			if( bLoadOk == false )
   			{
   				LoadData();
   			}
   			
   			// With 'X' in the first position, only the stop flag is saved, and no network is
   			// loaded in this run.
   			if( m_pStrWhich.charAt(0) == 'X' )
   			{
   				StopAdManager();
   			}
   			else
   			{
   	   			// LoadingAds creates and changes views, so it is posted to the Handler instead of
   	   			// running on this worker thread.
   	   			m_pManager.m_Handler.post(new Runnable() 
   	   			{ 
   	   	   			public void run() 
   	   	   			{
   			   			LoadingAds();
   	   	   			} 
   	   			} );
   			}

   		}
	} 

}
