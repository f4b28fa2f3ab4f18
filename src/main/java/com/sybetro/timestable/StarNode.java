/*
 * Shows up to five star sprites as a rating derived from a score. The position mode, meaning
 * right-aligned, centered or the compact high-score style, and the scale center must be set before
 * SetScore. SetScore can animate the stars growing in, and SetScaleZero shrinks them all after a
 * delay.
 */
package com.sybetro.timestable;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class StarNode extends DynamicCapacityLayer {

	
	/**
	 * Five sprites are always created; SetScore only toggles their visibility and positions.
	 */
	Sprite []		m_pSpr;	
	boolean			m_bCenterPos;
	boolean			m_bUseHighScore;
	float			m_fX, m_fY;
	float			m_fScaleCenterX;
	float			m_fScaleCenterY;
	/**
	 * When true, stars are laid out leftward from m_fX, 22 apart.
	 */
	boolean		m_bRightPos;
	
	public StarNode(float fX, float fY)
	{
		int iMaxStar = 5;
		
		m_pSpr = new Sprite[iMaxStar];
		for (int i = 0; i < iMaxStar; i++)
		{
			m_pSpr[i] = new Sprite(fX, fY, GameActivity.s_pTextureMgr.m_pTextureRegion_star.clone());
			m_pSpr[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			addEntity(m_pSpr[i]);
		}
		
		m_bCenterPos = false;
		m_bRightPos = false;
		m_fX = fX; m_fY = fY;
		m_fScaleCenterX = 0;
		m_fScaleCenterY = 0;
		
		SetScore(0, false);
	}

	
	/**
	 * Below 30 nothing shows; each further 10 points adds a star, up to five. Example: 45 gives
	 * (15)/10+1 = 2 stars, and 80 gives 6, capped to 5.
	 */
	void SetScore(int iScore, boolean bAnimation)
	{
		for (int i = 0; i < 5; i++)
			m_pSpr[i].setVisible(false);
		
		if (iScore < 30) return;
		
		int iStarCount = (iScore-30) / 10 + 1;
		if (iStarCount > 5) iStarCount = 5;
		
		if (m_bRightPos)
		{
			for (int i = 0; i < iStarCount; i++)
			{
					m_pSpr[i].setVisible(true);
					m_pSpr[i].setPosition(m_fX-i*22, m_fY);
			}
		}
		else
		{
			int iStartPos = 0;
			
			if (m_bCenterPos)
				iStartPos = ((5-iStarCount)*11);
			

			for (int i = 0; i < iStarCount; i++)
			{
					m_pSpr[i].setVisible(true);
					
					// The high-score style ignores centering and packs the stars at 0.45 scale, 9
					// pixels apart.
					if (m_bUseHighScore)
					{
						m_pSpr[i].setScale(0.45f);
						m_pSpr[i].setPosition(m_fX+i*9, m_fY);
					}
					else
						m_pSpr[i].setPosition(m_fX+iStartPos+i*22, m_fY);
			}
		}
		
		if (!bAnimation) return;
		
		for (int i = 0; i < iStarCount; i++)
		{
			// Subtracting each sprite's own position makes every star scale about the same shared
			// point.
			m_pSpr[i].setScaleCenter(m_fScaleCenterX-m_pSpr[i].getX(), m_fScaleCenterY-m_pSpr[i].getY());
			m_pSpr[i].setScale(0.0f);
		}
		

		SequenceShapeModifier shapeModifier = new SequenceShapeModifier(
				new ScaleModifier(0.2f, 0, 1.2f),
				new ScaleModifier(0.05f, 1.2f, 1f)	
				);	
		
		for (int i = 0; i < iStarCount; i++)
		{
			// Each sprite gets its own clone, because a modifier tracks its own elapsed time.
			m_pSpr[i].addShapeModifier(shapeModifier.clone());
		}
		
	}
	
	public void SetScaleCenter(float fScaleCenterX, float fScaleCenterY)
	{
		m_fScaleCenterX = fScaleCenterX;
		m_fScaleCenterY = fScaleCenterY;
	}
	
	public void UseHighScore()
	{
		m_bUseHighScore = true;
	}
	
	/**
	 * Only sprite 0 carries the 0.5s delay; its listener then sets all five scales to zero.
	 */
	public void SetScaleZero()
	{
		m_pSpr[0].addShapeModifier(new SequenceShapeModifier
				(
					new IShapeModifier.IShapeModifierListener() {
						
						@Override
						public void onModifierFinished(
								IModifier<IShape> pShapeModifier, IShape pShape) {
							for (int i = 0; i < 5; i++)
								m_pSpr[i].setScale(0);
							
						}
					},
					new DelayModifier(0.5f)
				));
		
	}
}
