package com.sybetro.timestable;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;

/**
 * One row of the high-score board: the rank, the country's flag, the name, O and X at the
 * high-score scale, and the stars for O-X.
 */
public class RankDataNode extends DynamicCapacityLayer {
	static final int MAX_RANK_DIGIT = 4;

	TiledSprite[]		m_pRankNum;
	TiledSprite			m_pFlag;
	ChangeableText		m_pName;
	OXNode				m_pONode;
	OXNode				m_pXNode;
	StarNode			m_pStar;

	public RankDataNode(float fX, float fY) {
		m_pRankNum = new TiledSprite[MAX_RANK_DIGIT];
		for (int i = 0; i < MAX_RANK_DIGIT; i++) {
			m_pRankNum[i] = new TiledSprite(fX + i*8, fY + 2, GameActivity.s_pTextureMgr.m_pTextureRegion_ranking_num.clone());
			addEntity(m_pRankNum[i]);
		}

		m_pFlag = new TiledSprite(fX + 36, fY + 2, GameActivity.s_pTextureMgr.m_pTextureRegion_flags.clone());
		addEntity(m_pFlag);

		m_pName = new ChangeableText(fX + 58, fY + 1, GameActivity.s_pTextureMgr.m_pFont, "", 16);
		addEntity(m_pName);

		m_pONode = new OXNode(fX + 150, fY, true, true);
		addEntity(m_pONode);
		m_pXNode = new OXNode(fX + 200, fY, false, true);
		addEntity(m_pXNode);

		m_pStar = new StarNode(fX + 255, fY + 2);
		m_pStar.UseHighScore();
		addEntity(m_pStar);

		Invisible();
	}

	/**
	 * The country is the flag's tile index as the ranking server sends it; an empty one shows no
	 * flag.
	 */
	public void SetData(String strName, int iRank, int iScoreO, int iScoreX, String strCountry) {
		// The rank's digits sit right-aligned in MAX_RANK_DIGIT places.
		String strRank = Integer.toString(iRank);
		for (int i = 0; i < MAX_RANK_DIGIT; i++) {
			int iDigit = i - (MAX_RANK_DIGIT - strRank.length());
			m_pRankNum[i].setVisible(iDigit >= 0);
			if (iDigit >= 0) {
				m_pRankNum[i].setCurrentTileIndex(strRank.charAt(iDigit) - '0');
			}
		}

		m_pFlag.setVisible(false);
		if (strCountry.length() > 0) {
			try {
				m_pFlag.setCurrentTileIndex(Integer.parseInt(strCountry));
				m_pFlag.setVisible(true);
			} catch (NumberFormatException e) {
			}
		}

		m_pName.setText(strName);
		m_pONode.SetValue(iScoreO);
		m_pXNode.SetValue(iScoreX);
		m_pStar.SetScore(iScoreO - iScoreX, false);

		setVisible(true);
	}

	public void Invisible() {
		setVisible(false);
	}
}
