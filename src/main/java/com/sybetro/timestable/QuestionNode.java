/*
 * Shows one times-table question as a layer of sprites: a card, two operand digits, answer digits
 * and an O or X mark. After construction, SetUse resets the flags and places the card small in its
 * waiting spot, and SetValue loads the operands and stores their product. A later NextPos call
 * grows it to full size in the answer spot. SetAnswer shows the typed digits, plays a sound,
 * updates the shared score through GameActivity and slides everything off to the left. When the
 * card's slide ends, DeleteNode hides the layer and sets m_bDelete.
 */
package com.sybetro.timestable;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.LoopModifier;

public class QuestionNode extends DynamicCapacityLayer
{
	/**
	 * Counts NextPos calls since SetUse: 0 means not yet placed, 1 means waiting, and 2 or more
	 * means moved to the answer spot.
	 */
	int m_iPosition;	
	/**
	 * Product of the two operands, set in SetValue and compared with the player's answer in
	 * SetAnswer.
	 */
	int m_iAnswer;
	
	boolean m_bDelete;
	boolean m_bAnswer;
	boolean m_bUse;
    
	/**
	 * Card sprite; its exit animation alone carries the listener that ends the node.
	 */
	Sprite m_pSpr;
	TiledSprite m_pNumber1, m_pNumber2;
	TiledSprite m_pAnswer, m_pAnswer10, m_pAnswer1;
	TiledSprite m_pSprO, m_pSprX;
	/**
	 * Holds whichever of m_pSprO and m_pSprX SetAnswer chose, so the loop listener can step that
	 * sprite's tiles.
	 */
	private TiledSprite m_pOXSprite;
	
	public QuestionNode()
	{
		m_pSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Question.clone());
		addEntity(m_pSpr);
		
		m_pNumber1 = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		addEntity(m_pNumber1);

		m_pNumber2 = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		addEntity(m_pNumber2);
		
		
		m_pAnswer = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		addEntity(m_pAnswer);
		
		m_pAnswer10 = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		addEntity(m_pAnswer10);
		
		m_pAnswer1 = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		addEntity(m_pAnswer1);
		
		
		m_pSprO = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_O.clone());
		addEntity(m_pSprO);
		
		m_pSprX = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_X.clone());
		addEntity(m_pSprX);
				
	
		
		// Each sprite scales about its own center point, given relative to that sprite, so later
		// scaling by SetQuestionScale or ScaleModifier keeps each one in place against the card.
		m_pNumber1.setScaleCenter(123, 17);
		m_pNumber2.setScaleCenter(18, 17);
		m_pAnswer.setScaleCenter(-90, 17);
		m_pAnswer10.setScaleCenter(-70, 17);
		m_pAnswer1.setScaleCenter(-104, 17);
		m_pSprO.setScaleCenter(-70,35);
		m_pSprX.setScaleCenter(-70,35);
		
		m_bUse = false;
	}
	
	public void SetUse()
	{
		setVisible(true);
		
		m_bDelete = false;
		m_bAnswer = false;
		m_iPosition = 0; 
		m_iAnswer = 0;
		m_bUse = true;
		
		// With m_iPosition just reset to 0, this puts the node at half scale in the waiting spot
		// and moves the counter to 1.
		NextPos();
	}

	public void SetUnuse()
	{
		m_bUse = false;
	}
	
	public void SetQuestionScale(float fSize)
	{
		m_pSpr.setScale(fSize);
		m_pNumber1.setScale(fSize);
		m_pNumber2.setScale(fSize);
		m_pAnswer.setScale(fSize);
		m_pAnswer10.setScale(fSize);
		m_pAnswer1.setScale(fSize);
		
		m_pSprO.setScale(fSize);
		m_pSprX.setScale(fSize);
	}

	public void NextPos()
	{
		// The card sits at x 12 and each other sprite keeps a fixed x offset from it (operands +28
		// and +133, answer +239 or +225/+253, mark +219), which SetAnswer reuses for its targets.
		if(m_iPosition == 0)
		{	
			SetQuestionScale(0.5f);
			m_pSpr.setPosition(12, 185);
			
			m_pNumber1.setPosition(40,199);
			m_pNumber2.setPosition(145, 199);
			m_pAnswer.setPosition(251, 199);  
			m_pAnswer10.setPosition(237, 199);
			m_pAnswer1.setPosition(265, 199);
			
			m_pSprO.setPosition(231, 180);
			m_pSprX.setPosition(231, 180);
		}
		else if(m_iPosition == 1)
		{
			// Over 0.45 s every sprite grows from 0.5 to 1 and rises 45 px, e.g. the card from y
			// 185 to 140 and digits from 199 to 154.
			float fTime = 0.45f;
			m_pSpr.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,12,12, 185,140) ) );
			m_pNumber1.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,40,40, 199,154) ) );
			m_pNumber2.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,145,145, 199,154) ) );
			m_pAnswer.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,251,251, 199,154) ) );
			m_pAnswer10.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,237,237, 199,154) ) );
			m_pAnswer1.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,265,265, 199,154) ) );
			
			m_pSprO.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,231,231, 180,135) ) );
			m_pSprX.addShapeModifier(new ParallelShapeModifier(new ScaleModifier(fTime,0.5f,1), new MoveModifier(fTime,231,231, 180,135) ) );
			
		}
		// Runs on every call, so calls past the second only raise the counter and move nothing.
		m_iPosition++;
	}
	
	

	public void DeleteNode()
	{
		setVisible(false);
		m_bDelete = true;
	}
	
	public void SetValue(int iNumber1, int iNumber2)
	{
		// The product is stored before any answer is given, e.g. 7 and 8 give 56; the operands
		// also serve as tile indexes into the digit strip.
		m_iAnswer = iNumber1 * iNumber2;
		m_pNumber1.setCurrentTileIndex(iNumber1);
		m_pNumber2.setCurrentTileIndex(iNumber2);
		
		// Hides the answer and mark sprites left over from earlier use, and rewinds the marks to
		// tile 0.
		m_pAnswer.setVisible(false);
		m_pAnswer10.setVisible(false);
		m_pAnswer1.setVisible(false);
		m_pSprO.setVisible(false);
		m_pSprX.setVisible(false);
		
		m_pSprO.setCurrentTileIndex(0);
		m_pSprX.setCurrentTileIndex(0);
	}
	
	public boolean SetAnswer(int iAnswer)
	{
		m_bAnswer = true;
		
		// Every sprite moves left by the card's width and up to a shared height, keeping its
		// offset from the card: card to x -width, y 70, digits to y 84, mark to y 65.
		float fMoveX = m_pSpr.getWidth();
		float fMoveY = 70;
		float fDelayTime = 0.2f, fMoveTime = 0.4f;
		
		// Old modifiers are cleared first so a NextPos grow still running can't fight the exit
		// move.
		m_pSpr.clearShapeModifiers();
		// After 0.2 s delay plus 0.4 s move the card's sequence ends and calls DeleteNode, which
		// hides the whole layer.
		m_pSpr.addShapeModifier(new SequenceShapeModifier( new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {		
				DeleteNode();
			}}
			,
				new DelayModifier(fDelayTime),
				new MoveModifier(fMoveTime, m_pSpr.getX(), -fMoveX, m_pSpr.getY(), fMoveY)
				) );	
		
		m_pNumber1.clearShapeModifiers();
		m_pNumber1.addShapeModifier(new SequenceShapeModifier( 
				new DelayModifier(fDelayTime),
				new MoveModifier(fMoveTime, m_pNumber1.getX(), 28 - fMoveX, m_pNumber1.getY(), fMoveY + 14)
				) );
		
		m_pNumber2.clearShapeModifiers();
		m_pNumber2.addShapeModifier(new SequenceShapeModifier( 
				new DelayModifier(fDelayTime),
				new MoveModifier(fMoveTime, m_pNumber2.getX(), 133 - fMoveX, m_pNumber2.getY(), fMoveY + 14)
				) );
		
		
		// One digit uses the centered m_pAnswer at x 251. Otherwise tens and ones split, e.g. 56
		// shows tile 5 on m_pAnswer10 and tile 6 on m_pAnswer1.
		if(iAnswer < 10)
		{
			m_pAnswer.setVisible(true);
			m_pAnswer.setCurrentTileIndex(iAnswer);
			
			m_pAnswer.clearShapeModifiers();
			m_pAnswer.addShapeModifier(new SequenceShapeModifier( 
					new DelayModifier(fDelayTime),
					new MoveModifier(fMoveTime, m_pAnswer.getX(), 239 - fMoveX, m_pAnswer.getY(), fMoveY + 14)
					) );

		}
		else
		{
			m_pAnswer10.setVisible(true);
			m_pAnswer1.setVisible(true);
			
			m_pAnswer10.setCurrentTileIndex(iAnswer/10);
			m_pAnswer1.setCurrentTileIndex(iAnswer%10);
			
			m_pAnswer10.clearShapeModifiers();
			m_pAnswer10.addShapeModifier(new SequenceShapeModifier( 
					new DelayModifier(fDelayTime),
					new MoveModifier(fMoveTime, m_pAnswer10.getX(), 225 - fMoveX, m_pAnswer10.getY(), fMoveY + 14)
					) );
				
			m_pAnswer1.clearShapeModifiers();
			m_pAnswer1.addShapeModifier(new SequenceShapeModifier( 
					new DelayModifier(fDelayTime),
					new MoveModifier(fMoveTime, m_pAnswer1.getX(), 253 - fMoveX, m_pAnswer1.getY(), fMoveY + 14)
					) );
		}
		
		
		
		boolean bRet;
		if(m_iAnswer == iAnswer)
		{
			// correct-answer sound
			GameActivity.s_pSound.Play(SoundModule.SND_O);
			m_pOXSprite = m_pSprO;
			// The O count is read through GetInt and written back through SetInt, while the X
			// count below is a field raised in place.
			int iScoreO = GameActivity.s_pDataMgr.m_iScoreO.GetInt() + 1;
			GameActivity.s_pDataMgr.m_iScoreO.SetInt(iScoreO);
			
			bRet = true;
		}
		else
		{
			// wrong-answer sound
			GameActivity.s_pSound.Play(SoundModule.SND_X);
			m_pOXSprite = m_pSprX;
			++GameActivity.s_pDataMgr.m_iScoreX;
			
			bRet = false;
		}
		
		// Called after either count changes so the scene shows the new totals.
		GameActivity.s_pGameScene.UpdateScore();

		
		m_pOXSprite.setVisible(true);
		m_pOXSprite.setCurrentTileIndex(0);
	    
		// step the O/X sprite through its tiles
	    LoopShapeModifier pLoopModifier = new LoopShapeModifier( new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {}},
	        7, new LoopShapeModifier.ILoopShapeModifierListener(){
	        		@Override
					public void onLoopFinished(LoopModifier<IShape> pLoopShapeModifier, int pLoopCount) {				
	        			m_pOXSprite.nextTile();
					}
	        },
	        new DelayModifier(0.03f) );
	    
	    m_pOXSprite.clearShapeModifiers();
		m_pOXSprite.addShapeModifier(pLoopModifier);
		// Runs alongside the tile loop: the mark waits 0.2 s, then leaves with the card.
		m_pOXSprite.addShapeModifier(new SequenceShapeModifier( 
				new DelayModifier(fDelayTime),
				new MoveModifier(fMoveTime, m_pOXSprite.getX(), 219 - fMoveX, m_pOXSprite.getY(), fMoveY - 5)
				) );		
		
		// True only when the typed value equals the stored product.
		return bRet;
	}
}
