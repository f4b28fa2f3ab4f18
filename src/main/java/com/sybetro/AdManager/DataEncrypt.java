/*
 * Keeps an int or a float twice, once as given and once XORed with a fixed constant, and checks on
 * each read that the two copies still agree. If they differ, Cheating sends the device id, app id
 * and both values to a server and posts a warning toast through AdManager's Handler, and the read
 * returns the value decoded from the XORed copy. Every method is synchronized on the instance, so
 * sets, gets and the report never interleave.
 */
package com.sybetro.AdManager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataEncrypt 
{
	AdManager m_pManager = null;
	/**
	 * The int and float paths share this field, so one instance holds either an int or a float at
	 * a time.
	 */
	int m_iEncrypt = 0;
	
	int m_iOri = 0;
	float m_fOri = 0;

	private static final int iENCODE = 0x1489e919;
	public DataEncrypt(AdManager pManager)
	{
		m_pManager = pManager;
	}
	
	public synchronized void SetInt(int iData)
	{
		m_iOri = iData;
		// XOR with the same constant undoes itself, so GetInt recovers the value with the same
		// operation.
		m_iEncrypt = m_iOri ^ iENCODE;
	}
	
	public synchronized int GetInt()
	{
		int iTemp = m_iEncrypt ^ iENCODE;
		// Example: if m_iOri changes from 5 to 99 while m_iEncrypt is untouched, iTemp decodes to
		// 5, Cheating(1) runs, and 5 is stored and returned.
		if( iTemp != m_iOri )
		{
			Cheating(1);

			m_iOri = iTemp;
		}
		
		return m_iOri;
	}

	public synchronized void SetFloat(float fData)
	{
		m_fOri = fData;
		int iTemp = Float.floatToRawIntBits(m_fOri);
		m_iEncrypt = iENCODE ^ iTemp;
	}
	
	public synchronized float GetFloat()
	{
		int iTemp = m_iEncrypt ^ iENCODE;
		float fTemp = Float.intBitsToFloat(iTemp);
		// Compared within 0.0001 rather than exactly. If either copy is NaN, both comparisons are
		// false, so no report is made.
		if( m_fOri < fTemp - 0.0001f || m_fOri > fTemp + 0.0001f )
		{
			Cheating(2);

			// 혹시 모를 대비
			m_fOri = fTemp;
		}
		
		return m_fOri;
	}
	
	/**
	 * The HTTP request runs on the calling thread with 3-second timeouts, while this object's lock
	 * is held. Exceptions are swallowed, and the toast is posted whether or not the report got
	 * through.
	 */
	public synchronized void Cheating(int iFlag)
	{
			HttpURLConnection conn = null;
			try
			{
				// 등록
				TelephonyManager telManager = (TelephonyManager)m_pManager.m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String pUniqueID = telManager.getDeviceId();
	
				String szInstallURL = "http://ranking.example/cheatinguser/adduser.php?serial="+pUniqueID+"&appid="+m_pManager.m_strAppID;
	
				// Flag 1 sends both values formatted as ints; any other flag sends them as floats.
				if( iFlag == 1 )
				{
					int iTemp = m_iEncrypt ^ iENCODE;
					szInstallURL += String.format("&ori=%d&temp=%d", m_iOri, iTemp );
				}
				else
				{
					int iTemp = m_iEncrypt ^ iENCODE;
					float fTemp = Float.intBitsToFloat(iTemp);
					szInstallURL += String.format("&ori=%f&temp=%f", m_fOri, fTemp );
				}
	
				URL url = new URL(szInstallURL);
				
				conn = (HttpURLConnection)url.openConnection();
	
				if( conn != null )  
				{
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					conn.setUseCaches(false);
					if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
					{
						// The reply body is never read; only the request itself matters.
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8*1024);
			   			br.close();
					}
				
					conn.disconnect();
				}
				
			}
			catch (Exception e) 
			{
			}
			finally
			{
				// A failed read skips the disconnect above.
				if( conn != null )
					conn.disconnect();
			}
		   	
			m_pManager.m_Handler.post(new Runnable() 
			{ 
				public void run() 
				{
	  				// A Toast has to be made on a thread with a looper, which is why this is
	  				// posted to the Handler.
	  				Toast toast = Toast.makeText(m_pManager.m_pActivity, "         WARNING!!\n\nCheating is detected!!", Toast.LENGTH_LONG);
	   				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	   				toast.show();
	   			} 
			} );
	
	}
	
	public synchronized void TestFloat()
	{
		// Changes only the plain copy, so the next GetFloat reports a mismatch unless the XORed
		// copy also decodes to within 0.0001 of 10.0.
		m_fOri = 10.0f;
	}
	
	
}
