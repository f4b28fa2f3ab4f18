/*
 * Counts one start of the app with the ad server. Constructing a BitCount starts a background
 * thread. That thread reads the phone's device id through the AdManager's activity and requests
 * the bitcount page for the manager's app id, with the id as serial. It then ignores the answer.
 * Every exception is swallowed, so a start that fails anywhere is just not counted and the caller
 * never learns of it.
 */
package com.sybetro.AdManager;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitCount 
{
	AdManager m_pManager = null;
	
	public BitCount(AdManager pManager)
	{
		m_pManager = pManager;
		
		// 실행 횟수 카운트
		new BitCountThread();
	}
	
	/**
	 * Starts itself in its constructor, so creating one is enough to send the request; no
	 * reference needs to be kept.
	 */
	public class BitCountThread extends Thread
	{
		public BitCountThread()
		{
			super();
			start();
		}
		
		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			try
			{
				TelephonyManager telManager = (TelephonyManager)m_pManager.m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String pUniqueID = telManager.getDeviceId();
				
				// The device id goes into the query as is, with no URL encoding.
				String szURL = String.format("http://ads.example/ads/%s/bitcount.php?serial=%s", m_pManager.m_strAppID, pUniqueID);
				
				URL url = new URL(szURL);
				conn = (HttpURLConnection)url.openConnection();
				
				if( conn != null )
				{
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setUseCaches(false);
					// The body of a 200 answer is opened and closed unread; only the request
					// itself matters to the server.
					if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8*1024);
						br.close();
					}
					
					conn.disconnect();
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
				// A failed read skips the disconnect above.
				if( conn != null )
					conn.disconnect();
			}
		}
	}
}
