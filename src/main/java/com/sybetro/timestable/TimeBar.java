/*
 * Shows the remaining time as a horizontal bar out of 60. Blue and red sprites sit at the same
 * spot, SetTime keeps only one of them visible, and it shrinks that one in proportion to the
 * elapsed time.
 */
package com.sybetro.timestable;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.Sprite;

public class TimeBar extends DynamicCapacityLayer {

	private Sprite		m_pTimeBarBlue;
	private Sprite		m_pTimeBarRed;
	private static final int		MAX_BAR_WIDTH = 284;
	
	public TimeBar(){
		m_pTimeBarBlue	= new Sprite(31, 58, GameActivity.s_pTextureMgr.m_pTR_TimeBarBlue);
		addEntity(m_pTimeBarBlue);
		
		m_pTimeBarRed	= new Sprite(31, 58, GameActivity.s_pTextureMgr.m_pTR_TimeBarRed);
		addEntity(m_pTimeBarRed);
	}
	
	public void SetTime(float fTime){
		// At fTime 30 this gives 284 - 142 = 142, and at fTime 60 it gives 0.
		float fBarSize = MAX_BAR_WIDTH - (MAX_BAR_WIDTH * fTime / 60);

		
		
		//// blue
		if(fTime < 50){
			// Narrowing the region crops the image instead of squashing it. The region object is
			// the shared one held by TextureMgr.
			m_pTimeBarBlue.getTextureRegion().setWidth((int)fBarSize);
			m_pTimeBarBlue.setWidth((int)fBarSize);
			m_pTimeBarBlue.setVisible(true);
			m_pTimeBarRed.setVisible(false);
		}
		//// red
		else{
			m_pTimeBarRed.getTextureRegion().setWidth((int)fBarSize);
			m_pTimeBarRed.setWidth((int)fBarSize);		
			m_pTimeBarBlue.setVisible(false);
			m_pTimeBarRed.setVisible(true);
		}
		
		
		
	}
}
