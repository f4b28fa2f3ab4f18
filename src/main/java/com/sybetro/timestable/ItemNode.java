/*
 * Draws one item icon as a layer of two sprites: the answer graphic at half scale, and tile 8 of
 * the O texture at quarter scale, offset 2 right and 12 up. UseItem fades both sprites out over
 * 0.4 seconds while growing them over 0.3 seconds, then hides the whole node. InitState restores
 * alpha and scale but not visibility.
 */
package com.sybetro.timestable;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class ItemNode extends DynamicCapacityLayer
{
	private Sprite m_pSpr1;
	private TiledSprite m_pSpr2;

	ItemNode(int iX, int iY)
	{
		m_pSpr1 = new Sprite(iX,iY, GameActivity.s_pTextureMgr.m_pTR_Answer.clone());
		m_pSpr1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addEntity(m_pSpr1);

		m_pSpr2 = new TiledSprite(iX+2,iY-12, GameActivity.s_pTextureMgr.m_pTR_O.clone());
		m_pSpr2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSpr2.setCurrentTileIndex(8);
		addEntity(m_pSpr2);
		m_pSpr1.setScale(0.5f);
		m_pSpr2.setScale(0.25f);
	}

	public void UseItem()
	{
		// The listener belongs to the first sprite's modifier only; its setVisible call hides the
		// enclosing ItemNode, so both sprites disappear together.
		m_pSpr1.addShapeModifier( new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener()
		{
			public void onModifierFinished(
					IModifier<IShape> pShapeModifier, IShape pShape)
			{
				setVisible(false);
			}
		},
		new AlphaModifier( 0.4f, 1, 0), new ScaleModifier( 0.3f, 0.5f, 0.8f) ));

		// Scaling 0.25 to 0.4 is the same 1.6 times growth as the first sprite's 0.5 to 0.8, so
		// the pair keeps its proportions.
		m_pSpr2.addShapeModifier( new ParallelShapeModifier(
				new AlphaModifier( 0.4f, 1, 0), new ScaleModifier( 0.3f, 0.25f, 0.4f)  ));
	}
	/**
	 * Visibility is left as UseItem set it, so a reused node must also be made visible by its
	 * caller.
	 */
	public void InitState()
	{
		m_pSpr1.setAlpha(1);
		m_pSpr2.setAlpha(1);
		m_pSpr1.setScale(0.5f);
		m_pSpr2.setScale(0.25f);
	}

	
}
