/*
 * Local high-score panel that slides in from the right, fills the shared rank rows from the stored
 * list, and slides back out. In places the background and title at x 340 and bounces them to x 2;
 * when their sequences finish, UpdateData hides the loading sprite, shows the clear button and
 * writes at most 20 entries into the high-score scene's rows. Out runs only when IsIn finds the
 * background at exactly x 2. It hides the layer and returns the background and title to x 340.
 */
package com.sybetro.timestable;

import javax.microedition.khronos.opengles.GL10;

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

public class RankLocalLayer extends DynamicCapacityLayer
{
	Sprite m_pBgSpr, m_pLoadingSpr;
	TiledSprite m_pBgTitle;
	/**
	 * Button passed in by the caller; it is added as a child and shown or hidden here but never
	 * moved.
	 */
	TiledSprite m_pClearButton;
	
	public RankLocalLayer(TiledSprite pClearButton)
	{
		m_pBgSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_local.clone());
		// Standard alpha blending so transparent parts of the panel art show what lies behind.
		m_pBgSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pBgSpr);
		
		m_pBgTitle = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Rank_Title.clone());
		m_pBgTitle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pBgTitle);
		m_pBgTitle.setCurrentTileIndex(0);
		
		m_pLoadingSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTextureRegion_rank_loading.clone());
		m_pLoadingSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pLoadingSpr);
		
		m_pClearButton = pClearButton;
		addEntity(m_pClearButton);
	}
	

	/**
	 * Moves the child sprites, not the layer itself; the loading sprite sits 100 px right and 260
	 * px down from the panel origin.
	 */
	public void setPosition(float pX, float pY)
	{
		m_pBgSpr.setPosition(pX, pY);
		m_pBgTitle.setPosition(pX, pY);
		m_pLoadingSpr.setPosition(pX + 100, pY + 260);
	}
	
	
	public void InitScene()
	{
		setVisible(true);
		UpdateData();
	}
	
	public void UpdateData()
	{
		m_pLoadingSpr.setVisible(false);
		m_pClearButton.setVisible(true);
		
		
		int iRankCount = GameActivity.s_pDataMgr.m_pArrayRank.size();
		// Caps the copy at 20 rows; m_pRankData must hold at least that many entries or as many as
		// the list has.
		if(iRankCount > 20)	iRankCount = 20;
		
		for(int i = 0 ; i < iRankCount ; ++i)
		{
			DataMgr.RankData data = GameActivity.s_pDataMgr.m_pArrayRank.get(i); 
			// Rank is the 1-based list position; the last field is always passed as an empty
			// string.
			GameActivity.s_pHighScoreScene.m_pRankData[i].SetData(data.m_pName, i+1, data.m_iScoreO, data.m_iScoreX, "");
		}
	}
	
	
	
	
	public void In()
	{
		float fInterval = 340;
		setVisible(true);
		// The loading sprite shows during the slide until UpdateData hides it.
		m_pLoadingSpr.setVisible(true);
		
		setPosition(fInterval, -2);
		// Total 0.55 s: wait 0.2 s, run 340 to -12, bounce to 12, settle at 2, the exact x that
		// IsIn checks.
		m_pBgSpr.addShapeModifier( new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished( IModifier<IShape> pShapeModifier, IShape pShape) {
						RankLocalLayer.this.UpdateData();
					}	
				},
				
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 340, -12,    -2,-2, EaseLinear.getInstance()),
				new MoveModifier(0.1f,  -12 , 12,    -2,-2, EaseLinear.getInstance()),
				new MoveModifier(0.1f,   12 ,  2,    -2,-2, EaseLinear.getInstance()) 
				 
				) );
		
		// Same path as the background, and its listener also calls UpdateData, so the rows are
		// filled twice when the slide ends.
		m_pBgTitle.addShapeModifier( new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished( IModifier<IShape> pShapeModifier, IShape pShape) {
						RankLocalLayer.this.UpdateData();
					}						
				},
				
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 340, -12,    -2,-2, EaseLinear.getInstance()),
				new MoveModifier(0.1f,  -12 , 12,    -2,-2, EaseLinear.getInstance()),
				new MoveModifier(0.1f,   12 ,  2,    -2,-2, EaseLinear.getInstance()) 
				
				) );		
		
		m_pLoadingSpr.addShapeModifier( new SequenceShapeModifier(
				new DelayModifier(0.2f),
				new MoveModifier(0.15f, 440,  90, 260,260, EaseLinear.getInstance()),
				new MoveModifier(0.1f,   90, 110, 260, 260, EaseLinear.getInstance()),
				new MoveModifier(0.1f,  110, 100, 260, 260, EaseLinear.getInstance())				
				) );				
	}
	
	public void Out()
	{
		
		if(IsIn())
		{
			// The layer is hidden before the exit move starts, so the slide back to 340 runs
			// unseen.
			InvisibleNode();
			float fInterval = 340;
			
			m_pBgSpr.addShapeModifier(  
					new MoveModifier(0.15f,  2, fInterval, -2, -2, EaseLinear.getInstance())
					); 
			
			m_pBgTitle.addShapeModifier(  
					new MoveModifier(0.15f,  2, fInterval, -2, -2, EaseLinear.getInstance())
					); 
		}
	}
	
	public void InvisibleNode()
	{
		setVisible(false);
		m_pLoadingSpr.setVisible(false);
		m_pClearButton.setVisible(false);
	}
	
	boolean IsIn()
	{
		// Exact float match with the end value of In's last move; during or after any slide it
		// returns false.
		if(m_pBgSpr.getX() == 2)
			return true;
		else
			return false;
	}
}
