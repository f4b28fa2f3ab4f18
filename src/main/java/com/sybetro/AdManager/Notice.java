/*
 * Shows a notice dialog fetched from a server, and once the user presses one of its buttons it
 * stays quiet for the rest of that day. The constructor checks a per-app preferences file for
 * today's stop flag. If the check passes, it starts a worker thread that requests an XML document
 * carrying the app ID, version code and device ID. A SAX handler collects the text of the notice
 * and link elements and, at the end of the document, posts a dialog through the manager's handler.
 * Either button writes the flag and GetDay's value, which IsNoticeUse compares on the next
 * construction.
 */
package com.sybetro.AdManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Notice {
	
	/**
	 * Owner that supplies the app ID, which names the preferences file and the request path, plus
	 * the activity and the handler that shows the dialog; it is set before anything reads it.
	 */
	AdManager m_pManager = null;
	
	public Notice(AdManager pManager)
	{
		m_pManager = pManager;
		// The check reads preferences on the calling thread; only when it passes is a worker
		// created, and NoticeThread's constructor calls start itself.
		if(IsNoticeUse())
		{
			new NoticeThread();
		}
	}
	
	public boolean IsNoticeUse()
	{
		String strName = m_pManager.m_strAppID + "notice";
		SharedPreferences NoticePref = m_pManager.m_pActivity.getSharedPreferences(strName, 0);
		boolean bNoticeToday = NoticePref.getBoolean("NoticeToday_Bool", false);		
		if(bNoticeToday == true)
		{
			int iNoticeToday = NoticePref.getInt("NoticeToday_Day", 0);
			int iToday = GetDay();
			// An equal day number means a button was pressed earlier today, so no fetch happens.
			if(iNoticeToday == iToday)
			{
				return false;
			}
			
			// A flag left from an earlier day is cleared, so later checks return true without
			// comparing days.
			SharedPreferences.Editor ed = NoticePref.edit();
			ed.putBoolean("NoticeToday_Bool",false);
			ed.commit();
		}		
		return true;
	}
	
	/**
	 * Both dialog buttons call this; writing the flag and today's number together makes
	 * IsNoticeUse return false until GetDay yields a different value.
	 */
	public void StopShowingToday()
	{
		String strName = m_pManager.m_strAppID + "notice";
		SharedPreferences NoticePref = m_pManager.m_pActivity.getSharedPreferences(strName, 0);
		SharedPreferences.Editor ed = NoticePref.edit();
		ed.putBoolean("NoticeToday_Bool",true);
		ed.putInt("NoticeToday_Day", GetDay());
		ed.commit();
	}
	
	public int GetDay()
	{
		// The calendar uses the device's default time zone, so the day number changes at local
		// midnight.
		GregorianCalendar cal = new GregorianCalendar();
		// The year and the day in it: the same day of another month or year is another day.
		int iDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
		// Example: day 45 of year Y gives Y*1000 + 45; DAY_OF_YEAR never exceeds 366, so the day
		// part cannot reach the year part.
		return iDay;
	}

	public class NoticeThread  extends Thread
	{
		public NoticeThread()	{
			super();
			start();
		}
		
		@Override 
		public void run()
		{	
			// These defaults are sent when the package lookup fails; if getDeviceId returns null,
			// %s formats it as the text null.
			int version = 0;				
			String pUniqueID = "0";
			try {
				PackageInfo i = m_pManager.m_pActivity.getPackageManager().getPackageInfo(m_pManager.m_pActivity.getPackageName(), 0);
				version = i.versionCode;
				
				TelephonyManager telManager = (TelephonyManager)m_pManager.m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);	
				pUniqueID = telManager.getDeviceId();
			} catch (PackageManager.NameNotFoundException e) {
			}
			String szURL = String.format("http://app.example/ads/%s/notice.php?ver=%d&serial=%s", m_pManager.m_strAppID,version, pUniqueID);			
			HttpURLConnection conn = null;
			try{
				URL url = new URL(szURL);
				conn = (HttpURLConnection)url.openConnection();				
				if(conn != null){
					// Each limit is ten seconds; a timeout throws into the empty catch below, so
					// no notice appears.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setUseCaches(false);
					// Any status other than 200 skips parsing, so nothing is shown.
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
						
						InputSource is = new InputSource(br);
						NoticeHandler myH = new NoticeHandler();
						SAXParserFactory spf = SAXParserFactory.newInstance();
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						// Do not resolve external entities in the downloaded document
						try {
							xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (Exception e) {
						}
						xr.setContentHandler(myH);
						// Parsing runs the NoticeHandler callbacks on this worker thread, and its
						// endDocument schedules the dialog.
						xr.parse(is);

						br.close();		
					}
					conn.disconnect();
				}
			}
			catch(Exception e){
			}
			finally{
				// A failed read or parse skips the disconnect above.
				if(conn != null)
					conn.disconnect();
			}
		}
	}
	
	
	/**
	 * Keeps the text of the notice and link elements; the dialog it builds reads these fields when
	 * the posted task runs.
	 */
	class NoticeHandler extends DefaultHandler{
		/**
		 * Text buffer shared by every element: cleared at each start tag, appended by characters,
		 * and copied out at notice or link end tags.
		 */
		String m_strData = "";
		String m_strNotice = "";
		boolean m_bNotice = false;
		
		String m_strLink = "";
		boolean m_bLink = false;
		
		@Override
		public void startDocument () {    	
		}

		@Override
		public void endDocument ()
		{	
			// A document without a notice element shows nothing, even if it had a link.
			if(m_bNotice == true)
			{						
				// Shown 800 ms later, without holding up the UI thread meanwhile.
				m_pManager.m_Handler.postDelayed(new Runnable() {
					@Override
					public void run() 
					{
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_pManager.m_pActivity);
						
						AlertBuilder.setMessage(m_strNotice);
						
			    		    // The display language is named in the default locale's own language,
			    		    // so only a Korean locale gets the Korean labels; every other locale
			    		    // keeps the English ones.
			    		    String strLanguage = m_pManager.m_pActivity.getResources().getConfiguration().locale.getDisplayLanguage();
			    		    String strDownload = "Download";
			    		    String strClose = "Close";
			    		    if(strLanguage.equals("한국어") == true)
		    		    	{
			    		    	strDownload = "다운로드";
			    		    	strClose = "닫기";
		    		    	}
			    		    
			    		    // The download button exists only when a link element was parsed; it
			    		    // records today before handing the link to whatever activity handles
			    		    // ACTION_VIEW.
			    		    if(m_bLink == true)
			    		    {
				    		    AlertBuilder.setPositiveButton(strDownload, new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int id) {
				    			   StopShowingToday();
			    				   m_pManager.m_pActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
			    					      Uri.parse(m_strLink)));
					        	   }
				    		   });
			    		    }
			    		    		    		    
			    		    // Dismissing the dialog without a button, such as with the back key,
			    		    // calls neither listener, so the notice comes back on the next check.
			    		    AlertBuilder.setNegativeButton(strClose, new DialogInterface.OnClickListener() {
			    			   public void onClick(DialogInterface dialog, int id) {
			    				   StopShowingToday();
			    			   }
			    		   });
			    		    
			    		   AlertDialog alert = AlertBuilder.create();
			    		   alert.show();	
					}
				}, 800);
			}
			
		}
		
		@Override
		public void startElement (String namespaceURI, String localName, String qName, Attributes attrs)
		{
			m_strData = "";
		}

		@Override
		public void endElement (String namespaceURI, String localName, String qName)
		{
			// A repeated notice or link element overwrites the earlier value, so the last one
			// wins.
			if(localName.equals("notice"))
			{
				m_strNotice = m_strData;
				m_bNotice = true;
			}
			else if(localName.equals("link"))
			{
				m_strLink = m_strData;
				m_bLink = true;
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length) {
			// The parser may split one text node across several calls, so chunks are appended
			// rather than assigned.
			m_strData += new String(ch, start, length);
		}    	
	}
}
