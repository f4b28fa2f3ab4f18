/*
 * Creates a banner AdView in code with the AdMob id, adds it to the LinearLayout found by the
 * AdMob view id, and starts a load with a test-device entry. In 'N' mode a failure hides and
 * disables the layout and asks AdManagerMain for the next slot. The first ad received clears
 * m_bNext, so later failures are only logged. Pause and resume only toggle the layout's enabled
 * flag.
 */
package com.sybetro.AdManager;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdManagerAdmob implements AdListener
{
	AdManager	  m_pManager = null;
	AdView        m_pAdMobView = null;
	LinearLayout  m_pLayout = null;
	boolean       m_bShow = false;
	boolean       m_bNext = false;
	

    public AdManagerAdmob(AdManager pManager, char cNext) 
    {
    	m_pManager = pManager;
        
    	if( cNext == 'N' )
        	m_bNext = true;
    	
    	m_pAdMobView = new AdView(m_pManager.m_pActivity, AdSize.BANNER, m_pManager.m_strAdmobID);
        
        m_pLayout = (LinearLayout)m_pManager.m_pActivity.findViewById(m_pManager.m_iAdmobViewID);
        m_pLayout.addView(m_pAdMobView);
        m_pAdMobView.setAdListener(this);
        AdRequest request = new AdRequest();
        request.addTestDevice("2697FD5BAC0844CC39F0E4D3ECB766D0");
        m_pAdMobView.loadAd(request);
        
        // Turns the layout back on; AdManagerMain.Init disabled it.
        m_pLayout.setEnabled(true);
    }
    
	public void onDismissScreen(Ad arg0) {}
    
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode e)
    {
    	Log.e( "WR_AdManager", "Admob Fail!" );
    	
    	if( m_bNext == true )
    	{
    		m_pLayout.setVisibility(View.INVISIBLE);
        	m_pLayout.setEnabled(false);
    		m_pManager.m_pAdManagerMain.AdsNextLoad();
    	}
    }

    public void onLeaveApplication(Ad arg0) {}
    public void onPresentScreen(Ad arg0) {}

    public void onReceiveAd(Ad arg0)
    {
    	Log.e( "WR_AdManager", "Admob Ok" );
    	// After this, a later failure to refresh no longer hides the layout or starts another
    	// network.
    	m_bNext = false;
    }
    
	public void onPause() 
	{
        m_pLayout.setEnabled(false);
    }
    
	public void onResume() 
	{
		m_pLayout.setEnabled(true);
    }
}
