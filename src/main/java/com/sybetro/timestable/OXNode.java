/*
 * Draws a tiled O or X background followed by up to three red digits showing a number, optionally
 * scaled to 0.38 for the high score display. The constructor only stores the anchor (fX, fY);
 * SetValue must be called to place the sprites, and it shows one, two or three digits, shifting
 * the background 10 px left for each extra digit.
 */
package com.sybetro.timestable;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.TiledSprite;

/****************************
 *	OXRect Node
 ****************************/
public class OXNode extends DynamicCapacityLayer {
	private TiledSprite 	m_pSpr;
	private TiledSprite 	m_pNumber100;
	private TiledSprite 	m_pNumber10;
	private TiledSprite 	m_pNumber1;
	private float			m_fX;
	private float			m_fY;

	public OXNode(float fX, float fY, boolean bONode, boolean bUseHighScore) {
		// O/X 배경
		m_pSpr = new TiledSprite(0.0f, 0.0f, GameActivity.s_pTextureMgr.m_pTR_OX_Back.clone());
		this.addEntity(m_pSpr);

		// 100
		m_pNumber100 = new TiledSprite(0.0f, 0.0f, GameActivity.s_pTextureMgr.m_pTR_DigitRed.clone());
		this.addEntity(m_pNumber100);
		
		// 10
		m_pNumber10 = new TiledSprite(0.0f, 0.0f, GameActivity.s_pTextureMgr.m_pTR_DigitRed.clone());
		this.addEntity(m_pNumber10);
		
		// 1
		m_pNumber1 = new TiledSprite(0.0f, 0.0f, GameActivity.s_pTextureMgr.m_pTR_DigitRed.clone());
		this.addEntity(m_pNumber1);
		
		if( bUseHighScore ) {
			m_pSpr.setScale(0.38f);
			m_pNumber100.setScale(0.38f);
			m_pNumber10.setScale(0.38f);
			m_pNumber1.setScale(0.38f);
		}
		
		if( bONode ) {
			m_pSpr.setCurrentTileIndex(0);
		}
		else {
			m_pSpr.setCurrentTileIndex(1);
		}
		
		m_fX = fX;
		m_fY = fY;
	}

	/**
	 * Every scale center points back to the anchor in world terms, for example the ones digit at
	 * x+62 gets center -62, so scaled parts stay together. Example 125: hundreds tile 1, tens
	 * 125%100/10 = 2, ones 5, background at x-20.
	 */
	public void SetValue(int iValue) {
		m_pNumber100.setVisible(false);
		m_pNumber10.setVisible(false);
		
		m_pNumber1.setCurrentTileIndex(iValue%10);
		
		if( iValue<10 ) {
			m_pNumber1.setScaleCenter(-62, -5);
			m_pSpr.setScaleCenter(0, 0);
			m_pSpr.setPosition(m_fX, m_fY);
			m_pNumber1.setPosition(m_fX+62, m_fY+5);
		}
		else
			if( iValue<100 ) {
			m_pNumber10.setCurrentTileIndex(iValue/10);
			m_pNumber10.setVisible(true);
			m_pSpr.setScaleCenter(10, 0);
			m_pNumber10.setScaleCenter(-53, -5);
			m_pNumber1.setScaleCenter(-80, -5);
			m_pSpr.setPosition(m_fX-10, m_fY);
			m_pNumber10.setPosition(m_fX+53, m_fY+5);
			m_pNumber1.setPosition(m_fX+80, m_fY+5);
		}
		else {
			m_pNumber100.setCurrentTileIndex(iValue/100);
			m_pNumber10.setCurrentTileIndex(iValue%100/10);
			m_pNumber100.setVisible(true);
			m_pNumber10.setVisible(true);
			m_pSpr.setScaleCenter(20, 0);
			m_pNumber100.setScaleCenter(-44, -5);
			m_pNumber10.setScaleCenter(-71, -5);
			m_pNumber1.setScaleCenter(-98, -5);
			m_pSpr.setPosition(m_fX-20, m_fY);
			m_pNumber100.setPosition(m_fX+44, m_fY+5);
			m_pNumber10.setPosition(m_fX+71, m_fY+5);
			m_pNumber1.setPosition(m_fX+98, m_fY+5);
		}
	}
}
