/*
 * Sets up a MobileAdView from the layout with the client id held by AdManager, registers itself as
 * its listener and makes the view visible. A successful download sets m_bShow. A failure moves on
 * to the next slot only when no ad has arrived yet and the object was built with 'N'. Pause and
 * resume only change the view's visibility.
 */
package com.sybetro.AdManager;

import android.util.Log;
import android.view.View;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class AdManagerAdam implements AdHttpListener
{
	AdManager	  m_pManager = null;
	MobileAdView  m_pAdam = null;
	boolean       m_bShow = false;
	boolean       m_bNext = false;
	

    public AdManagerAdam(AdManager pManager, char cNext) 
    {
    	m_pManager = pManager;

    	if( cNext == 'N' )
        	m_bNext = true;

        m_pAdam = (MobileAdView)m_pManager.m_pActivity.findViewById(m_pManager.m_iAdamViewID);

        // These are static calls on AdConfig, so they set library-wide values, not values for this
        // one view.
        AdConfig.setClientId(m_pManager.m_strAdamID);
        AdConfig.setTestDevice(new String[] {"2697FD5BAC0844CC39F0E4D3ECB766D0"}); // 테스트          
        m_pAdam.setAdListener(this);
        
        m_pAdam.setVisibility(View.VISIBLE);
    }
    
	public void didDownloadAd_AdListener()
    {
    	Log.e( "WR_AdManager", "Adam Ok!" );
    	
    	m_bShow = true;
    }
    
    public void failedDownloadAd_AdListener(int errorno, String errMsg) 
    {
    	Log.e( "WR_AdManager", "Adam Fail!" );

    	// Because m_bShow is checked, a failure after an ad has arrived keeps this view and does
    	// not move on to another network.
    	if( m_bShow == false && m_bNext == true )
    	{
           	m_pAdam.setVisibility(View.INVISIBLE);
           	m_pManager.m_pAdManagerMain.AdsNextLoad();
    	}
    }

	public void onPause() 
	{
        m_pAdam.setVisibility(View.INVISIBLE);
    }
    
	public void onResume() 
	{
        m_pAdam.setVisibility(View.VISIBLE);
    }
}
