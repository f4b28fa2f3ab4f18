/*
 * Drives one AdMaker view taken from the activity layout. On creation it sets the listener, site
 * id, zone id and URL, starts the view and gives it the height AdManagerMain stored in m_iHeight.
 * Pausing stops the view and sets its height to 0, and resuming restarts it and restores that
 * height. When it is built with 'N', a failed load stops the view and asks AdManagerMain to try
 * the next slot.
 */
package com.sybetro.AdManager;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;

public class AdManagerAdMaker implements AdMakerListener
{
	AdManager	  m_pManager = null;
	libAdMaker    m_pAdMaker = null;
	boolean       m_bShow = false;
	boolean       m_bNext = false;
	

    public AdManagerAdMaker(AdManager pManager, char cNext) 
    {
    	m_pManager = pManager;

    	// Only 'N' turns on fallback; a '1' slot leaves m_bNext false, so a failure is only
    	// logged.
    	if( cNext == 'N' )
        	m_bNext = true;

        m_pAdMaker = (libAdMaker)m_pManager.m_pActivity.findViewById(m_pManager.m_iAdMakerViewID);

        m_pAdMaker.setAdMakerListener(this);
        m_pAdMaker.siteId = m_pManager.m_strAdMakerSiteID;
        m_pAdMaker.zoneId = m_pManager.m_strAdMakerZoneID;
        m_pAdMaker.setUrl( m_pManager.m_strAdMakerUrl );

        m_pAdMaker.start();
        
        View pAdMaker = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdMakerViewID );
		if( pAdMaker != null )
		{
			ViewGroup.LayoutParams lparam = pAdMaker.getLayoutParams();
	       	// m_iHeight was read from the container view when AdManagerMain was built;
	       	// AdManagerMain.Init had set this view's height to 0.
	       	lparam.height = m_pManager.m_pAdManagerMain.m_iHeight;
	       	m_pAdMaker.setLayoutParams( lparam );
		}
    }
    
	public void onPause() 
	{
		m_pAdMaker.stop();
        m_pAdMaker.setEnabled(false);
      	
        View pAdMaker = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdMakerViewID );
		if( pAdMaker != null )
		{
			ViewGroup.LayoutParams lparam = pAdMaker.getLayoutParams();
	       	// Setting the height to 0 means the stopped view takes no room in the layout.
	       	lparam.height = 0;
	      	m_pAdMaker.setLayoutParams( lparam );
		}
    }
    
	public void onResume() 
	{
		m_pAdMaker.start();
		m_pAdMaker.setEnabled(true);

		View pAdMaker = m_pManager.m_pActivity.findViewById( m_pManager.m_iAdMakerViewID );
		if( pAdMaker != null )
		{
			ViewGroup.LayoutParams lparam = pAdMaker.getLayoutParams();
	       	lparam.height = m_pManager.m_pAdManagerMain.m_iHeight;
	       	m_pAdMaker.setLayoutParams( lparam );
		}
    }
    
    public void onFailedToReceiveAdMaker(String error)
    {
    	Log.e( "WR_AdManager", "AdMaker Fail!" );
    	
    	if( m_bNext == true )
    	{
    		// The view is stopped before AdsNextLoad moves m_iAdLoadingPos on and starts the next
    		// enabled network in the which-string.
    		m_pAdMaker.stop();
    		m_pManager.m_pAdManagerMain.AdsNextLoad();
    	}
    }
    
    public void onReceiveAdMaker()
    {
    	Log.e( "WR_AdManager", "AdMaker Ok" );
    }
}
