/*
 * Posts form data that is already URL-encoded to a URL, on a background thread, and gives nothing
 * back. SendHTTPMessage creates a SendThread. The thread's constructor stores the URL and body and
 * starts the thread, so both fields are set before run reads them. run sends the body as UTF-8
 * with a form content type, drains a 200 answer and disconnects. All failures are swallowed, so
 * callers get neither a result nor an error.
 */
package com.sybetro.AdManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendHTTPMessageEncode 
{
	public SendHTTPMessageEncode()
	{
	}
	
	// szData 는 이미 URL 인코딩된 폼 데이터 (name=...&o=...&x=...)
	public void SendHTTPMessage(String szURL, String szData)
	{
		new SendThread(szURL, szData);
	}
	
	public class SendThread extends Thread
	{
		String m_strURL = null;
		String m_strData = null;
		
		public SendThread(String szURL, String szData)
		{
			super();
			m_strURL = szURL;
			m_strData = szData;
			// Called last, after both fields are assigned, so run never sees them null from
			// construction order.
			start();
		}
		
		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			try
			{
				URL url = new URL(m_strURL);
				conn = (HttpURLConnection)url.openConnection();
				
				if( conn != null )
				{
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					
					// 전송
					OutputStream os = conn.getOutputStream();
					// A null body throws here inside the try; the exception is swallowed and
					// nothing is sent.
					os.write(m_strData.getBytes("UTF-8"));
					os.flush();
					os.close();
					
					// 응답은 읽고 버린다
					if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8*1024);
						// Reads to the end and drops every line, so the answer is fully consumed
						// before disconnect.
						while( br.readLine() != null )
						{
						}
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
