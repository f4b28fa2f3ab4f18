/*
 * Draws one user's picture, name and O/X best scores as a layer of entities, laid out from a fixed
 * top-left point. SetName stores the id and shows the layer, then calls GetScore. For the local
 * player, GetScore takes DataMgr's first rank entry. For a friend, it fetches an XML answer from
 * the ranking server on the calling thread and pulls the so and sx values out with GetTagValue.
 * SetUrlTexture swaps in a 64x64 picture loaded from a URL. ClearUser drops the id, so GetScore
 * does nothing until the next SetName.
 */
package com.sybetro.timestable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.BitmapTextureSource;

/**
 * One Facebook user on the Facebook screen: the picture, the name and the best score. Hidden until
 * SetName shows a user.
 */
public class FaceBookUser extends DynamicCapacityLayer {
	boolean				m_bMe;
	float				m_fX;
	float				m_fY;
	String				m_strID;

	Bitmap				m_pDefaultBitmap;
	Sprite				m_pPicture;
	ChangeableText		m_pName;
	OXNode				m_pONode;
	OXNode				m_pXNode;

	public FaceBookUser(boolean bMe, float fX, float fY) {
		m_bMe = bMe;
		m_fX = fX;
		m_fY = fY;

		// The default picture gives the size, and stands in when the picture can't be loaded.
		m_pDefaultBitmap = BitmapFactory.decodeResource(GameActivity.s_pGameActivity.getResources(), R.drawable.wrdefault);

		// Laid out from the picture's top-left: the name 54 px down, the O node 72 px down and the
		// X node 40 px to its right. ChangeableText holds up to 16 characters.
		m_pName = new ChangeableText(fX, fY + 54, GameActivity.s_pTextureMgr.m_pFont, "", 16);
		addEntity(m_pName);

		m_pONode = new OXNode(fX, fY + 72, true, true);
		addEntity(m_pONode);
		m_pXNode = new OXNode(fX + 40, fY + 72, false, true);
		addEntity(m_pXNode);

		setVisible(false);
	}

	public void SetName(String strName, String strID) {
		m_strID = strID;
		m_pName.setText(strName);
		setVisible(true);
		GetScore();
	}

	public void SetUrlTexture(String strUrl) {
		try {
			Texture pTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The texture is 64x64, so the picture is drawn into that area.
			TextureRegion pRegion = TextureRegionFactory.createFromSource(pTexture, new BitmapTextureSource(new URL(strUrl), m_pDefaultBitmap), 0, 0);
			GameActivity.s_pGameActivity.getEngine().getTextureManager().loadTexture(pTexture);

			// Removes the previous sprite first so repeated calls don't stack pictures on top of
			// each other.
			if (m_pPicture != null) {
				removeEntity(m_pPicture);
			}
			m_pPicture = new Sprite(m_fX, m_fY, pRegion);
			addEntity(m_pPicture);
		} catch (Exception e) {
			// A failure before the swap leaves the previous picture, if any, in place.
			Log.v("LogTest", "FaceBookUser picture: " + e);
		}
	}

	/**
	 * My best is DataMgr's first rank entry; a friend's comes from the ranking server by Facebook
	 * id.
	 */
	public void GetScore() {
		// No id means the user was cleared or never set; the shown scores keep whatever values
		// they had.
		if (m_strID == null) return;

		int iScoreO = 0;
		int iScoreX = 0;
		// Either branch ends at the same SetValue calls. If there is no rank entry, or the request
		// fails, 0/0 is shown.
		if (m_bMe) {
			if (GameActivity.s_pDataMgr.m_pArrayRank.size() > 0) {
				DataMgr.RankData pData = GameActivity.s_pDataMgr.m_pArrayRank.get(0);
				iScoreO = pData.m_iScoreO;
				iScoreX = pData.m_iScoreX;
			}
		}
		else {
			HttpURLConnection conn = null;
			try {
				URL url = new URL("http://ranking1.example/highscore/CTimestable/facebookscore?facebookid=" + URLEncoder.encode(m_strID, "UTF-8"));
				conn = (HttpURLConnection) url.openConnection();
				// Blocks the caller for up to 5 s to connect and 5 s per read.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
					StringBuilder strXml = new StringBuilder();
					String strLine;
					// Lines are joined with no separator; the tag search does not need one.
					while ((strLine = br.readLine()) != null) {
						strXml.append(strLine);
					}
					br.close();
					// A missing tag gives 0. A non-numeric value throws, and the catch below skips
					// the rest. Example: if so parses but sx does not, O keeps its value and X
					// shows 0.
					iScoreO = GetTagValue(strXml.toString(), "so");
					iScoreX = GetTagValue(strXml.toString(), "sx");
				}
				conn.disconnect();
			} catch (Exception e) {
				Log.v("LogTest", "FaceBookUser score: " + e);
			} finally {
				// A failed read skips the disconnect above.
				if (conn != null) conn.disconnect();
			}
		}

		m_pONode.SetValue(iScoreO);
		m_pXNode.SetValue(iScoreX);
	}

	/**
	 * Takes the text between the first opening tag and the first closing tag. Example:
	 * "<so>35</so>" with tag "so" gives iStart 0 and iEnd 6, so substring(4, 6) is "35". A missing
	 * or misordered tag returns 0. Empty or non-numeric content throws NumberFormatException.
	 */
	static int GetTagValue(String strXml, String strTag) {
		int iStart = strXml.indexOf("<" + strTag + ">");
		int iEnd = strXml.indexOf("</" + strTag + ">");
		if (iStart < 0 || iEnd < iStart) return 0;
		return Integer.parseInt(strXml.substring(iStart + strTag.length() + 2, iEnd).trim());
	}

	/**
	 * The picture sprite and the score values stay; hiding the layer keeps them from showing.
	 */
	public void ClearUser() {
		m_strID = null;
		m_pName.setText("");
		setVisible(false);
	}
}
