/*
 * Holds the game's settings, the current game's correct and wrong counts, and a local ranking
 * capped at twenty entries, all kept in a private file. The constructor sets defaults and then
 * loads the file, whose versioned layout SaveData writes and LoadData reads with fallbacks for
 * older versions. AddRankData records a finished game: it may post a status, sends the score to a
 * ranking server, re-sorts by O minus X, trims the list and saves. GetStarCount maps a score to 0
 * to 5 stars, which IsStarBox uses to tell whether the current game beats the top entry.
 */
package com.sybetro.timestable;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sybetro.AdManager.DataEncrypt;
import com.sybetro.twittermanager.TwitterMgr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataMgr {
	
	  /**
	   * One ranking entry; m_iScoreSum is derived as O minus X and is never written to the file.
	   */
	  public class RankData
	  {
		  String m_pName;
	      int m_iScoreO;
	      int m_iScoreX;
	      int m_iScoreSum;
	  }

	  boolean m_bSound;
	  boolean m_bUseItem;
	  boolean	m_bTweets;
	  
	  String  m_strFaceBookID;
	  
	  ArrayList<RankData> m_pArrayRank;
	  
	  String m_pDefaultUserName;
	  
	  /**
	   * The correct count is kept through DataEncrypt's SetInt and GetInt, while the wrong count
	   * is a plain int; both feed AddRankData, SendRankData, IsAddScore and IsStarBox.
	   */
	  DataEncrypt	m_iScoreO;
	  int		m_iScoreX;
	 
	  
	  public DataMgr()
	  {
		  super();
		  m_pArrayRank = new ArrayList<RankData>();
		  m_bSound = true;
		  
		  m_bUseItem = false;
		  m_bTweets = false;
		  m_pDefaultUserName = "";
		  m_strFaceBookID = "0";
		  
		  m_iScoreO = new DataEncrypt(GameActivity.s_pAdManager);
		  m_iScoreO.SetInt(0);
		  m_iScoreX = 0;
		  
		  // Loading runs last so saved values overwrite the defaults above; a missing or
		  // unreadable file leaves the defaults.
		  LoadData();
	  }
	
	public void LoadData()
	{  
	  	// Layout in order: version, sound and item flags, tweet flag from version 3, name length
	  	// and UTF-8 bytes, id length and bytes from version 2, entry count, then for each entry
	  	// its name length, name bytes, O and X.
	  	try (FileInputStream file = GameActivity.s_pGameActivity.openFileInput("SaveData.dat")) {
			// ObjectInputStream expects the header that ObjectOutputStream writes, so SaveData
			// must keep using ObjectOutputStream.
			ObjectInputStream stream = new ObjectInputStream(file);
			int iVersion = stream.readInt();
			// A version below 1 reads nothing more and keeps every default.
			if(iVersion >= 1 )
			{
				m_bSound = stream.readBoolean();
				m_bUseItem = stream.readBoolean();
				if(iVersion >= 3)
				{
					m_bTweets  = stream.readBoolean();
				}
				
				int iLen = stream.readInt();
				byte[] buffer = new byte[iLen];
		        stream.readFully(buffer);
		        m_pDefaultUserName = new String(buffer,"UTF-8");
		        
		        if(iVersion >= 2)
		        {
		        	int iFaceLen = stream.readInt();
		        	byte[] bufferFace = new byte[iFaceLen];
		        	stream.readFully(bufferFace);
			        m_strFaceBookID = new String(bufferFace,"UTF-8");
		        }
				
		        int iCount = stream.readInt();

				for(int i=0; i<iCount; ++i)
				{
					RankData pData = new RankData();

					int iNameLen = stream.readInt();
					byte[] buffer1 = new byte[iNameLen];
			        stream.readFully(buffer1);
					pData.m_pName = new String(buffer1,"UTF-8");
									
					pData.m_iScoreO = stream.readInt();
					pData.m_iScoreX = stream.readInt();
					// The sum is recomputed here because only O and X are stored.
					pData.m_iScoreSum = pData.m_iScoreO - pData.m_iScoreX;

					m_pArrayRank.add(pData);
				}
			}
			stream.close();
			file.close();		
		}
		catch(Exception e)
		{
			
		}
		
	}

	
	public void SaveData()
	{
	  	try {
			FileOutputStream file = GameActivity.s_pGameActivity.openFileOutput("SaveData.dat", Context.MODE_PRIVATE);
			ObjectOutputStream stream = new ObjectOutputStream(file);
			// SaveData writes version 3, the newest layout LoadData reads; a new field needs a
			// higher number here and a matching version guard in LoadData.
			int iVersion = 3;
			stream.writeInt(iVersion);
			stream.writeBoolean(m_bSound);
			stream.writeBoolean(m_bUseItem);
			stream.writeBoolean(m_bTweets);
			
			
			byte[]  pDefaultUserName = m_pDefaultUserName.getBytes();
			int iUserNameLen = pDefaultUserName.length;
			stream.writeInt(iUserNameLen);		
			stream.write(pDefaultUserName);	
						
			byte[]  pFaceID = m_strFaceBookID.getBytes();
			int iFaceBookLen = pFaceID.length;
			stream.writeInt(iFaceBookLen);		
			stream.write(pFaceID);	
			
			int iCount = m_pArrayRank.size();
			stream.writeInt(iCount);
			for(int i=0; i<iCount; ++i)
			{
				 RankData pData = m_pArrayRank.get(i);
				 
				 byte[]  pName = pData.m_pName.getBytes();
				 int iNameLen = pName.length;
				 stream.writeInt(iNameLen);		
				 stream.write(pName);		
				 
				 stream.writeInt(pData.m_iScoreO);
				 stream.writeInt(pData.m_iScoreX);				
			}
			
			stream.close();
			file.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Sorts by m_iScoreSum, highest first; equal sums compare as 0 and Collections.sort is stable,
	 * so older entries stay ahead of newer ones with the same sum.
	 */
	private static final Comparator<RankData> m_pComparator = new Comparator<RankData>() 
	 {
	       @Override    public int compare(RankData object1, RankData object2)
	       {
				return	object1.m_iScoreSum > object2.m_iScoreSum ? -1 :
					object1.m_iScoreSum == object2.m_iScoreSum ? 0 : 1;
      }
  };

	public void AddRankData(String pName)
	{
		RankData pNewData = new RankData();
		
		pNewData.m_pName = pName;
		pNewData.m_iScoreO = m_iScoreO.GetInt();
		pNewData.m_iScoreX = m_iScoreX;
		// Example: O 40 and X 5 give a sum of 35.
		pNewData.m_iScoreSum = m_iScoreO.GetInt() - m_iScoreX;

		// A status is posted only when tweets are enabled and either the list is empty or the new
		// sum beats index 0, which holds the top entry because the list is re-sorted after each
		// add.
		if(m_bTweets == true)
		{
			if(m_pArrayRank.size() > 0)
			{
				RankData pOldTopData = m_pArrayRank.get(0);
				if(pNewData.m_iScoreSum > pOldTopData.m_iScoreSum )
				{
		   			TwitterMgr.s_pTwitterMgr.updateStatus(GameActivity.s_pGameActivity.getString(R.string.twitter, String.format("O = %d, X = %d", pNewData.m_iScoreO, pNewData.m_iScoreX)));
				}
			}
			else
			{
				TwitterMgr.s_pTwitterMgr.updateStatus(GameActivity.s_pGameActivity.getString(R.string.twitter, String.format("O = %d, X = %d", pNewData.m_iScoreO, pNewData.m_iScoreX)));				
			}
		}
		
		m_pArrayRank.add(pNewData);
		
		// The score is sent before sorting and trimming, so it goes out even if this entry is the
		// one trimmed.
		SendRankData(pName);
		
		Collections.sort(m_pArrayRank, m_pComparator);
		// With 20 stored entries plus the new one, index 20 holds the lowest sum after sorting and
		// is dropped.
		if(m_pArrayRank.size() > 20)
		{
			m_pArrayRank.remove(20);
		}
		
		SaveData();
	}
	
	/**
	 * Only the list in memory is cleared; the file keeps the old entries until the next SaveData.
	 */
	public void ClearRankData()
	{
		m_pArrayRank.clear();
	}
	
	public void SendRankData(String pName)
	{
	   	TelephonyManager telManager = (TelephonyManager)GameActivity.s_pGameActivity.getSystemService(Context.TELEPHONY_SERVICE);	
		String pUniqueID =  telManager.getDeviceId();
		
		try{
			// Scores are plain decimal ints and need no encoding; the parameters go in the order
			// name, o, x, facebookid, serial.
			String szScore = String.format("&o=%d&x=%d", m_iScoreO.GetInt(), m_iScoreX);
			String szRankingURL = "http://ranking1.app.example/highscore/CTimestable/ranking";
			String szParameter = "";
			szParameter = szParameter + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pName), "UTF-8");
			szParameter += szScore;
			szParameter = szParameter + "&" + URLEncoder.encode("facebookid", "UTF-8") + "=" + m_strFaceBookID;			
			// String.valueOf turns a null device ID into the text null instead of throwing.
			szParameter = szParameter + "&" + URLEncoder.encode("serial", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pUniqueID), "UTF-8");
			// Delivery is left to the ad manager; an encoding exception is swallowed, and then
			// nothing is sent.
			GameActivity.s_pAdManager.SendHTTPMessageEncode(szRankingURL, szParameter);
		}
		catch(Exception e){
		}
	}

	
	public boolean IsAddScore()
	{
		// Returns true only when O exceeds X; a sum of zero or below returns false.
		int iScoreSum = m_iScoreO.GetInt() - m_iScoreX;
		if(iScoreSum > 0)
		{
			return true;
		}
		return false;		
	}
	
	public int GetStarCount(int iScore)
	{
		int iStarCount = 0;
		if(iScore < 30)
		{
			iStarCount = 0;
		}
		else
		{
			// Examples: 29 gives 0, 30 gives 1, 45 gives 2, 70 gives 5, and 80 would give 6 but is
			// capped at 5.
			iStarCount = (iScore-30)/ 10 + 1;	
			if(iStarCount > 5)
			{
				iStarCount = 5;
			}
		}	
		return iStarCount;
	}
	
	/**
	 * Call this before AddRankData: after a new best is added it sits at index 0 itself and this
	 * returns false. Example: a sum of 52 earns 3 stars against a top entry of 38 with 1, so it
	 * returns true.
	 */
	public boolean IsStarBox()
	{
		int iScoreSum = m_iScoreO.GetInt() - m_iScoreX;
		int iStarCount = GetStarCount(iScoreSum);

		
		int iNowStarCount = 0;
		if(m_pArrayRank.size() > 0)
		{
			 RankData pData = m_pArrayRank.get(0);
			 iNowStarCount =  GetStarCount(pData.m_iScoreSum);
		}
		else
		{
			// With no entries, any sum of 30 or more earns at least one star and returns true.
			iNowStarCount = 0;
		}
		
		if(iStarCount > iNowStarCount)
		{
			return true;
		}
		return false;
	}
	
}
