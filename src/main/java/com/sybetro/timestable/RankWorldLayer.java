/*
 * Shows a slide-in ranking panel that downloads a ranking list in XML and shows it one page at a
 * time. In resets the state, picks the list type and starts the slide-in animations. When the
 * background slide finishes, a worker thread runs UpdateData, which parses the reply with
 * MyHandler into m_pWorldRankData and m_iMyRank. The handler's endDocument calls SetWorldRankPage,
 * which fills the high score scene's row slots on the update thread. m_bEndParsing is shared
 * between these threads and keeps Out from closing the panel while a download is pending.
 */
package com.sybetro.timestable;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RankWorldLayer extends DynamicCapacityLayer {

	
	/**
	 * Chooses which of three ranking lists UpdateData requests; In also shows title tile type+1,
	 * so world uses tile 1.
	 */
	public static final int RANK_TYPE_WORLD 	= 0;
	public static final int RANK_TYPE_COUNTRY 	= 1;
	public static final int RANK_TYPE_TODAY 	= 2;
	
	/**
	 * Rows per page, and also the number of scene row slots that SetWorldRankPage clears and
	 * fills.
	 */
	public static final int RANK_SHOW_PAGE = 20;

	/**
	 * Upper bound on the rows the handler stores; rows past it are still counted but dropped.
	 */
	public static final int RANK_DATA_MAX = 60;
	
	Sprite 			m_pBgSpr;
	TiledSprite		m_pBgTitle;
	Sprite 			m_pBgMyRankSpr;
	Sprite			m_pLoadingSpr;
	Sprite			m_pMyRankingSpr;	//내 랭킹 표시
	
	ArrayList<WorldRankData> m_pWorldRankData;
	int				m_iRankType;
	int				m_iPage;
	
	/**
	 * One-based position taken from the "mr" element; 0 means no marker is shown.
	 */
	int				m_iMyRank;	//내 랭킹 정보
	
	/**
	 * False from the start of a download until SetWorldRankPage has drawn the rows, or until
	 * UpdateData fails; IsIn checks it.
	 */
	boolean	m_bEndParsing;	//파싱 완료
	
	public int GetRankWorldType() {return m_iRankType;}
	
	/**
	 * One parsed ranking row, copied into a scene slot by SetWorldRankPage.
	 */
	public class WorldRankData {
		String		m_pName;
		int		m_iRank;
		int		m_iScoreO;
		int		m_iScoreX;
		String		m_strCountry;
		
		public void SetData(String pName, int iRank, int iO, int iX, String strCountry)
		{
			m_pName 	= pName;
			m_strCountry = strCountry;
			m_iRank		= iRank;
			m_iScoreO	= iO;
			m_iScoreX	= iX;
		}
	}
	
	public RankWorldLayer () {
		m_iRankType = RANK_TYPE_WORLD;
		m_pBgSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_local.clone());
		m_pBgSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pBgSpr);
		
		m_pBgTitle = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Rank_Title.clone());
		m_pBgTitle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pBgTitle);
		
		m_pBgMyRankSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTextureRegion_myrankingbg);
		m_pBgMyRankSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pBgMyRankSpr);
		
		m_pLoadingSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTextureRegion_rank_loading.clone());
		m_pLoadingSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pLoadingSpr);
		m_pLoadingSpr.setVisible(false);
		
		m_pMyRankingSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTextureRegion_myranking);
		addEntity(m_pMyRankingSpr);
		m_pMyRankingSpr.setVisible(false);
		
		// Only moves the child sprites, through the override below; the slide-in later starts from
		// this same x of 340.
		setPosition(340, -2);
		setVisible(false);

		
		m_pWorldRankData = new ArrayList<WorldRankData> ();
		
		m_iPage = 0;
		
		m_iMyRank = 0;
		
		m_bEndParsing = true;
	}
	
	/**
	 * Moves four of the sprites relative to the given point: the my-rank bar 422 lower and the
	 * loading sprite at 100,225. The rank marker is placed by SetWorldRankPage.
	 */
	public void setPosition(float pX, float pY)
	{
		m_pBgSpr.setPosition(pX, pY);
		m_pBgTitle.setPosition(pX, pY);
		m_pBgMyRankSpr.setPosition(pX, 422+pY);
		m_pLoadingSpr.setPosition(100+pX, 225+pY);
	}
	
	/**
	 * Runs on the worker thread started in In. It sends the device ID as the serial to the list
	 * chosen by m_iRankType and feeds a 200 reply, read as UTF-8, into MyHandler. Any exception,
	 * including a number parse error inside the handler, hides the loading sprite and marks
	 * parsing done, so the panel can still be closed.
	 */
	public void UpdateData()
	{	
		m_bEndParsing = false;
		
		TelephonyManager telManager = (TelephonyManager)GameActivity.s_pGameActivity.getSystemService(Context.TELEPHONY_SERVICE); 
	    String pUniqueID = telManager.getDeviceId();
	    String szURL = String.format("http://ranking1.example/highscore/CTimestable/worldranking?serial=%s", pUniqueID);
	    
	    if (m_iRankType == RANK_TYPE_COUNTRY)
	    	szURL = String.format("http://ranking1.example/highscore/CTimestable/countryranking?serial=%s", pUniqueID);
	    else if (m_iRankType == RANK_TYPE_TODAY)
	    	szURL = String.format("http://ranking1.example/highscore/CTimestable/todayranking?serial=%s", pUniqueID);
                
		HttpURLConnection conn = null;
		try {

			
	        URL  url = new URL(szURL);
	        conn = (HttpURLConnection)url.openConnection();
	        if (conn != null) {
		        // Five-second limits turn a stalled server into an exception that the catch
		        // handles.
		        conn.setConnectTimeout(5000);
		        conn.setReadTimeout(5000);
		        conn.setUseCaches(false);
	
		        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
		        {

		            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8") , 8192);
	
					InputSource is = new InputSource(br);
				
		            MyHandler myH = new MyHandler();
				
		           SAXParserFactory spf=SAXParserFactory.newInstance();
	
				   SAXParser sp=spf.newSAXParser();
	
				   XMLReader xr=sp.getXMLReader();
	
		            xr.setContentHandler(myH);
		            
		            // External entities resolve to empty content
		            xr.setEntityResolver(new EntityResolver() {
		            	public InputSource resolveEntity(String publicId, String systemId) {
		            		return new InputSource(new StringReader(""));
		            	}
		            });
				
		            xr.parse(is);
		            
		            br.close();
		        }
		        
		        conn.disconnect();
	        }
	        
		} catch (Exception e) {
			m_pLoadingSpr.setVisible(false);
			
			m_bEndParsing = true;
		} finally {
			// A failed read or parse skips the disconnect above.
			if (conn != null) conn.disconnect();
		}

	}
	
	/**
	 * Clears the rows, page and own rank before switching type, so the old data never shows. Each
	 * sprite waits 0.2s, slides from 340 to -12, bounces to 12 and settles at 2. IsIn waits for
	 * that x of 2.
	 */
	public void In(int iRankType)
	{
		m_iMyRank = 0;
		m_iPage = 0;
		m_pWorldRankData.clear();
				
		m_iRankType = iRankType;
		m_pBgTitle.setCurrentTileIndex(m_iRankType+1);
		
		setVisible(true);
		m_pLoadingSpr.setVisible(true);
		m_pMyRankingSpr.setVisible(false);
		
		setPosition(340, -2);
		
		// Only the background sequence has a listener, so each In starts exactly one download,
		// after the slide ends.
		m_pBgSpr.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						// The download runs on its own thread, so the game loop goes on meanwhile;
						// SetWorldRankPage hands the rows back to the update thread.
						m_bEndParsing = false;
						new Thread() {
							public void run() {
								UpdateData();
							}
						}.start();
					}
				},
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 340, -12, -2, -2, EaseLinear.getInstance()),
				new MoveModifier(0.10f, -12, 12, -2, -2, EaseLinear.getInstance()),
				new MoveModifier(0.10f, 12, 2, -2, -2, EaseLinear.getInstance())
				));
		
		m_pBgTitle.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 340, -12, -2, -2, EaseLinear.getInstance()),
				new MoveModifier(0.10f, -12, 12, -2, -2, EaseLinear.getInstance()),
				new MoveModifier(0.10f, 12, 2, -2, -2, EaseLinear.getInstance())
				));
		
		m_pBgMyRankSpr.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 340, -12, 420, 420, EaseLinear.getInstance()),
				new MoveModifier(0.10f, -12, 12, 420, 420, EaseLinear.getInstance()),
				new MoveModifier(0.10f, 12, 2, 420, 420, EaseLinear.getInstance())
				));
		
		
		// The loading sprite ends at x 100, matching its offset in setPosition.
		m_pLoadingSpr.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 440, 90, 225, 225, EaseLinear.getInstance()),
				new MoveModifier(0.10f, 90, 110, 225, 225, EaseLinear.getInstance()),
				new MoveModifier(0.10f, 110, 100, 225, 225, EaseLinear.getInstance())
				));

				
	}
	
	/**
	 * Ignored while the panel is still sliding or a download is unfinished.
	 */
	public void Out()
	{
		if (IsIn())
		{
			InvisibleNode();
			setPosition(340, -2);
		}
	}
	
	/**
	 * Hides the layer and the loading sprite but keeps the sprite positions.
	 */
	public void InvisibleNode()
	{
		setVisible(false);
		m_pLoadingSpr.setVisible(false);
	}
	
	/**
	 * Called from the parser thread; the work is posted to the update thread so the scene sprites
	 * change inside the game loop. Example: page 1 with 35 rows gives start 20 and an end capped
	 * at 35, so rows 20 to 34 fill slots 0 to 14.
	 */
	void SetWorldRankPage()
	{
		GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() { 

			public void run() {
				
				int iStartPos = m_iPage*RANK_SHOW_PAGE;
				int iShowRankCount = iStartPos + RANK_SHOW_PAGE;
				if (iShowRankCount >= m_pWorldRankData.size())
					iShowRankCount = m_pWorldRankData.size();
				
				
				m_pMyRankingSpr.setVisible(false);
				{
					// Example: own rank 23 on page 1 gives position 3, so the marker sits at y =
					// 2*17+79 = 113.
					int iMyRankPos = m_iMyRank-iStartPos;
					if (m_iMyRank > 0 && iMyRankPos >= 1 && iMyRankPos <= RANK_SHOW_PAGE)
					{
						m_pMyRankingSpr.setVisible(true);
						m_pMyRankingSpr.setPosition(9, (iMyRankPos-1)*17+79);
					}			
				}

				// Every slot is cleared first, so a short last page leaves no stale rows behind.
				for (int i = 0; i < RANK_SHOW_PAGE; i++)
					GameActivity.s_pHighScoreScene.m_pRankData[i].Invisible();
				
				for (int i = iStartPos; i < iShowRankCount; i++)
				{
					WorldRankData pData = m_pWorldRankData.get(i);
					
					GameActivity.s_pHighScoreScene.m_pRankData[i-iStartPos].SetData(pData.m_pName, pData.m_iRank, pData.m_iScoreO, pData.m_iScoreX, pData.m_strCountry);
				}
				
				m_bEndParsing = true;
				
			}
		});		
	
	}
	
	/**
	 * True only when the background has settled at x 2 and no download is pending.
	 */
	boolean IsIn()
	{
		if (m_pBgSpr.getX() == 2 && m_bEndParsing)
			return true;
		
		return false;
	}
	
	/**
	 * SAX handler for the ranking reply. Text gathers in m_strData, which is reset at each start
	 * tag. Closing tags copy it into the current fields, and "sx" completes a row.
	 */
	class MyHandler extends DefaultHandler
	{
		
		
		String		m_pName = "";
		int		m_iRank = 0;
		String		m_strCountry = "";
		String	   m_strData = "";
		int		m_iScoreO = 0;
		int		m_iScoreX = 0;
		
		@Override
		public void startDocument() 
		{
		}
		
		/**
		 * SetWorldRankPage only posts work, so the rows appear later on the update thread, while
		 * the loading sprite is hidden here at once.
		 */
		@Override
		public void endDocument()
		{
			SetWorldRankPage();
			
			m_pLoadingSpr.setVisible(false);
		}
		
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
		{
			m_strData = "";
		
		}
		
		@Override
		public void endElement(String namespaceURI, String localName, String qName)
		{
			// Row elements n, t and so set fields in turn. Rows rely on this order, because sx
			// emits the row.
			if (localName.equals("n")) {
		         m_pName = m_strData;
		     } else if (localName.equals("t")) {
		         m_strCountry = m_strData;
		     } else if (localName.equals("so")) {
			     m_iScoreO = Integer.parseInt(m_strData);
			} else if (localName.equals("sx")) {
				
			     m_iScoreX = Integer.parseInt(m_strData);
			     
			     // m_iRank counts every row from 0; the stored rank is counter+1, so the first row
			     // gets rank 1.
			     if (m_iRank < RANK_DATA_MAX)
			     {
			    	 WorldRankData pWorldRankData = new WorldRankData();
				     pWorldRankData.SetData(m_pName, m_iRank+1, m_iScoreO, m_iScoreX, m_strCountry);
				     m_pWorldRankData.add(pWorldRankData);
			     }
			     
			     m_iRank += 1;
			     
		     } else if (localName.equals("mn")) {
			     m_pName = m_strData;
			} else if (localName.equals("mr")) {
				
			     m_iMyRank = Integer.parseInt(m_strData);
			     
			} else if (localName.equals("mt")) {
		         m_strCountry = m_strData;
		     } else if (localName.equals("mso")) {
			     m_iScoreO = Integer.parseInt(m_strData);
			} else if (localName.equals("msx")) {
				
			     m_iScoreX = Integer.parseInt(m_strData);
			     // A nonzero counter means at least one list row came first; otherwise the own
			     // rank is cleared so no marker appears.
			     if (m_iRank != 0 )
			    	 GameActivity.s_pHighScoreScene.m_pMyData.SetData(m_pName, m_iMyRank, m_iScoreO, m_iScoreX, m_strCountry);
				 else
					m_iMyRank = 0;
			} 
									
		 }

        /**
         * The parser may deliver one element's text in several chunks, so chunks are appended
         * rather than assigned.
         */
        public void characters(char[] ch, int start, int length) {
    	   m_strData += new String(ch, start, length);
        }
  }
}
