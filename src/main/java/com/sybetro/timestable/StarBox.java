/*
 * Builds a star box whose background sprite pops in, with a centered row of up to five stars below
 * it that grows in with the score.
 */
package com.sybetro.timestable;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class StarBox extends DynamicCapacityLayer {
	
	Sprite		m_pSpr;	
	StarNode		m_pStar;
	
	public StarBox(float pX, float pY)
	{
		m_pSpr = new Sprite(pX, pY, GameActivity.s_pTextureMgr.m_pTextureRegion_starbox);
		m_pSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pSpr);
		
		// The stars sit 50,100 inside the box, centered, and scale about the point 160,240.
		m_pStar = new StarNode(pX+50, pY+100);
		m_pStar.m_bCenterPos = true;
		m_pStar.SetScaleCenter(160, 240);
		addEntity(m_pStar);
	}
	
	public void Show()
	{
		m_pSpr.setScale(0);
		m_pSpr.addShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(0.2f, 0, 1.2f),
				new ScaleModifier(0.05f, 1.2f, 1f)
				));
		
		// The star score is the O score minus the X score.
		m_pStar.SetScore(GameActivity.s_pDataMgr.m_iScoreO.GetInt()-GameActivity.s_pDataMgr.m_iScoreX, true);
	}
}
