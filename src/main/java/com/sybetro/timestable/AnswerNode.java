/*
 * A scene layer that shows one multiplication product, drawn as a background sprite plus tens and
 * ones digit sprites. MakeQuestion picks two factors, stores their product and lays out one or two
 * digits. CheckUseQuestion flags the node when a given value equals that product. ReMake plays a
 * pop animation on all three sprites and holds m_bBlock true until the background's sequence ends;
 * on the correct-answer path it also makes a new question late in that sequence.
 */
package com.sybetro.timestable;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class AnswerNode extends DynamicCapacityLayer{

	Sprite	m_pSpr;
	float	m_fX;
	float	m_fY;
	
	/**
	 * Factors from 1 to 9; their product is the value the node displays and matches against.
	 */
	int		m_iQuestion1;
	int		m_iQuestion2;
	int		m_iAnswer;
	
	/**
	 * Set by CheckUseQuestion on a match and cleared only by MakeQuestion.
	 */
	boolean m_bUseQuestion;

	//연출이 끝나는것을 체크
	boolean m_bBlock;
	
	/**
	 * Each digit gets its own clone of the digit texture region, so changing one sprite's tile
	 * index leaves the other's alone.
	 */
	TiledSprite	m_pNumber10;
	TiledSprite	m_pNumber1;

	public AnswerNode(float pX, float pY) {
		
		m_fX = pX;
		m_fY = pY;
		
		m_pSpr = new Sprite(pX, pY, GameActivity.s_pTextureMgr.m_pTR_Answer.clone());
		m_pSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pSpr);
		
		// Starting offsets only; MakeQuestion moves the digits according to whether the answer has
		// one or two digits.
		m_pNumber10 = new TiledSprite(m_fX+8, m_fY+8, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		m_pNumber10.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pNumber10);
		
		m_pNumber1 = new TiledSprite(m_fX+35, m_fY+8, GameActivity.s_pTextureMgr.m_pTR_DigitBlue.clone());
		m_pNumber1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pNumber1);

		m_iAnswer = 0;
		
		m_bBlock = false;
			
		m_bUseQuestion = false;

	}
	
	public void MakeQuestion()
	{
		Random Rnd = new Random();		
		// nextInt(9) yields 0 to 8, so each factor is 1 to 9 and the product is 1 to 81.
		m_iQuestion1 =  Rnd.nextInt(9) + 1;
		m_iQuestion2 =  Rnd.nextInt(9) + 1;		
		m_iAnswer = m_iQuestion1* m_iQuestion2;
				
		// Example: 7 x 8 = 56 sets tile 6 here and tile 5 on the tens sprite, while 2 x 3 = 6
		// hides the tens sprite and centres the ones digit.
		m_pNumber1.setCurrentTileIndex(m_iAnswer%10);
		if(m_iAnswer >= 10)
		{
			m_pNumber10.setVisible(true);
			m_pNumber10.setCurrentTileIndex(m_iAnswer/10);
			
			m_pNumber10.setPosition(m_fX+10, m_fY+8);
			m_pNumber1.setPosition(m_fX+37, m_fY+8);
			
			// The scale centres sit at the inner edges, the right of the tens digit and the left
			// of the ones digit, so the pair grows and shrinks about the gap between them.
			m_pNumber10.setScaleCenter(28, 16);
			m_pNumber1.setScaleCenter(0, 16);
		}
		else
		{
			m_pNumber10.setVisible(false);
			m_pNumber1.setPosition(m_fX+23, m_fY+8);
			
			m_pNumber1.setScaleCenter(15, 16);
		}
		
		
		m_bUseQuestion = false;
	}
		
	public void CheckUseQuestion(int iAnswer)
	{
		// A value that does not match leaves the flag as it was and never clears it.
		if(m_iAnswer == iAnswer)
		{
			m_bUseQuestion = true;
		}		
	}
	
	public void ReMake(boolean bAnswer)
	{
		// Only the background's full-sequence listener calls ReMakeDone to clear this, so callers
		// can wait on m_bBlock until the whole animation ends.
		m_bBlock = true;
		if(bAnswer == true)
		{
			// Steps: fade out over 0.4 s while growing to 1.3 over 0.3 s, wait 0.1 s, snap to
			// scale 0, restore alpha, then grow back to 1 over 0.15 s.
			m_pSpr.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape) {
						ReMakeDone();
					}
				},new SequenceShapeModifier.ISubSequenceShapeModifierListener() {
					@Override
					public void onSubSequenceFinished(IModifier<IShape> pModifier, IShape pItem, int pIndex) {
						// The new question is made only when the sub-sequence listener reports
						// index 4, so the digits change late in the animation rather than at its
						// start.
						if(pIndex == 4)
						{
							MakeQuestion();
						}
					}
				},new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
				new DelayModifier(0.1f),
				new ScaleModifier(0.001f, 1.3f, 0.0f),
				new AlphaModifier(0.001f, 0.0f, 1f),
				new ScaleModifier(0.15f, 0.0f, 1f))
		);
			
			// The digit sprites get the same steps without listeners so they move in time with the
			// background.
			m_pNumber10.addShapeModifier(new SequenceShapeModifier(
					new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
					new DelayModifier(0.1f),
					new ScaleModifier(0.001f, 1.3f, 0.0f),
					new AlphaModifier(0.001f, 0.0f, 1f),
					new ScaleModifier(0.15f, 0.0f, 1f))
			);
			m_pNumber1.addShapeModifier(new SequenceShapeModifier(
					new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
					new DelayModifier(0.1f),
					new ScaleModifier(0.001f, 1.3f, 0.0f),
					new AlphaModifier(0.001f, 0.0f, 1f),
					new ScaleModifier(0.15f, 0.0f, 1f))
			);
			
		}
		else
		{
			// A wrong answer plays the same animation but makes no new question, so the node keeps
			// its product.
			m_pSpr.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape) {
					ReMakeDone();
				}
			},
				new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
				new DelayModifier(0.1f),
				new ScaleModifier(0.001f, 1.3f, 0.0f),
				new AlphaModifier(0.001f, 0.0f, 1f),
				new ScaleModifier(0.15f, 0.0f, 1f))
			);
			m_pNumber10.addShapeModifier(new SequenceShapeModifier(
					new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
					new DelayModifier(0.1f),
					new ScaleModifier(0.001f, 1.3f, 0.0f),
					new AlphaModifier(0.001f, 0.0f, 1f),
					new ScaleModifier(0.15f, 0.0f, 1f))
			);
			m_pNumber1.addShapeModifier(new SequenceShapeModifier(
					new ParallelShapeModifier(new AlphaModifier(0.4f, 1f, 0.0f), new ScaleModifier(0.3f, 1, 1.3f)),
					new DelayModifier(0.1f),
					new ScaleModifier(0.001f, 1.3f, 0.0f),
					new AlphaModifier(0.001f, 0.0f, 1f),
					new ScaleModifier(0.15f, 0.0f, 1f))
			);
		}
	}
	
	public void ReMakeDone()
	{
		m_bBlock = false;
	}
}
