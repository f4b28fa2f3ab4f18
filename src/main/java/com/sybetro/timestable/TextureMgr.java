/*
 * Builds every texture region and the font that the game's scenes draw from, so this constructor
 * has to run once GameActivity.s_pGameActivity is set and before any scene reads the fields. Three
 * atlas textures are each filled with one drawable image at their top-left corner, and the regions
 * below are then cut from them by hand-picked pixel rectangles, so each rectangle must match where
 * that image places its art. A separate 256x256 texture holds the font's glyphs. At the end, all
 * four textures and the font are handed to the engine's managers, which puts them on the GPU.
 * Scenes reach the package-private fields through GameActivity.s_pTextureMgr.
 */
package com.sybetro.timestable;

import android.graphics.Color;
import android.graphics.Typeface;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TextureMgr {
	Texture 					m_pTextureGame;
	
	TextureRegion				m_pTR_Main;
	TextureRegion				m_pTR_Game;
	TextureRegion				m_pTR_HighScore;
	TextureRegion				m_pTR_local;
	
	TiledTextureRegion			m_pTR_StartButton;
	TiledTextureRegion			m_pTR_HighScoreButton;
	TiledTextureRegion			m_pTR_FacebookButton;
	TiledTextureRegion			m_pTR_SoundButton;
	TiledTextureRegion			m_pTR_MoreGameButton;

	
	TextureRegion				m_pTR_Ready1;
	TextureRegion				m_pTR_Ready2;
	TextureRegion				m_pTR_Ready3;
	TextureRegion				m_pTR_ReadyStart;
	
	TextureRegion				m_pTR_GameOver;
	TextureRegion				m_pTR_TimeBarBlue;
	TextureRegion				m_pTR_TimeBarRed;
	TextureRegion				m_pTextureRegion_starbox;
	TextureRegion				m_pTextureRegion_star;
	TiledTextureRegion			m_pTR_DigitBlue;
	TiledTextureRegion			m_pTR_DigitRed;
	TextureRegion				m_pTR_Answer;
	TextureRegion				m_pTR_Question;

	TiledTextureRegion			m_pTR_O;
	TiledTextureRegion			m_pTR_X;
	TiledTextureRegion			m_pTR_OX_Back;

	
	Texture						m_pTextureRank;

	TiledTextureRegion			m_pTR_BackButton;
	TiledTextureRegion			m_pTR_LocalButton;
	TiledTextureRegion			m_pTR_WorldButton;
	TiledTextureRegion			m_pTR_CountryButton;
	TiledTextureRegion			m_pTR_TodayButton;
	TiledTextureRegion			m_pTR_ClearButton;
	TiledTextureRegion			m_pTR_Rank_Title;
	
	TiledTextureRegion			m_pTextureRegion_flags;
	TiledTextureRegion			m_pTextureRegion_ranking_num;
	TextureRegion				m_pTextureRegion_rank_loading;
	TextureRegion				m_pTextureRegion_myrankingbg;
	TextureRegion				m_pTextureRegion_myranking;
	
	Texture 					m_pTextureFaceBook;

	TextureRegion				m_pTR_FaceBookBg;
	TextureRegion				m_pTR_FaceBookBg1;
	TiledTextureRegion			m_pTR_LogInButton;
	TiledTextureRegion			m_pTR_LogOutButton;
	TiledTextureRegion			m_pTR_WallPostButton;
	TiledTextureRegion			m_pTR_PrevButton;
	TiledTextureRegion			m_pTR_NextButton;
	TiledTextureRegion			m_pTR_TwitterButton;
	TiledTextureRegion			m_pTR_TweetsCheckButton;

	Texture						m_pTextureFont;
	Font						m_pFont;

	public TextureMgr(Engine mEngine){
		
		
		//// create Game Scene Textures
		m_pTextureGame		= new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The region returned here is thrown away; the call only paints the drawable into the
		// atlas at (0, 0). The atlas sizes are powers of two, and each must be at least as large
		// as its image.
		TextureRegionFactory.createFromResource(m_pTextureGame, GameActivity.s_pGameActivity, R.drawable.game, 0, 0);

		//// create Ranking Scene Textures
		m_pTextureRank		= new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegionFactory.createFromResource(m_pTextureRank, GameActivity.s_pGameActivity, R.drawable.rank, 0, 0);

		
		//// create FaceBook Scene Textures
		m_pTextureFaceBook		= new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegionFactory.createFromResource(m_pTextureFaceBook, GameActivity.s_pGameActivity, R.drawable.facebook, 0, 0);

		
		
		//// set game scene
		m_pTR_Main 					= new TextureRegion(m_pTextureGame, 0, 0, 320, 480);
		// Adjacent regions sit one pixel apart: the first spans x 0 to 319, and this one starts at
		// 321. That leaves a gutter, so bilinear filtering at an edge does not blend in the
		// neighbour's pixels.
		m_pTR_Game					= new TextureRegion(m_pTextureGame, 321, 0, 320, 480);
		m_pTR_HighScore				= new TextureRegion(m_pTextureGame, 642, 0, 320, 480);
		m_pTR_local					= new TextureRegion(m_pTextureGame, 0, 481, 313, 449);

		
		// A TiledTextureRegion splits its width by columns and its height by rows, so 316/2 gives
		// two 158x32 tiles. A button shows tile 0 at rest and tile 1 while pressed.
		m_pTR_StartButton			= new TiledTextureRegion(m_pTextureGame, 674, 865, 316, 32, 2, 1);
		m_pTR_HighScoreButton		= new TiledTextureRegion(m_pTextureGame, 674, 799, 316, 32, 2, 1);
		m_pTR_FacebookButton		= new TiledTextureRegion(m_pTextureGame, 674, 766, 316, 32, 2, 1);
		// This region has four 158x32 tiles (632 / 4), not the two used by the other menu buttons.
		m_pTR_SoundButton			= new TiledTextureRegion(m_pTextureGame, 313, 930, 632, 32, 4, 1);
		m_pTR_MoreGameButton		= new TiledTextureRegion(m_pTextureGame, 674, 832, 316, 32, 2, 1);
		

		//// set ready scene
		m_pTR_Ready1				= new TextureRegion(m_pTextureGame, 314, 623, 142, 142);
		m_pTR_Ready2				= new TextureRegion(m_pTextureGame, 457, 623, 142, 142);
		m_pTR_Ready3				= new TextureRegion(m_pTextureGame, 600, 623, 142, 142);
		m_pTR_ReadyStart			= new TextureRegion(m_pTextureGame, 743, 623, 142, 142);
		
		
		//// game over
		m_pTR_GameOver				= new TextureRegion(m_pTextureGame, 314, 766, 142, 142);

		//// time bar
		m_pTR_TimeBarBlue			= new TextureRegion(m_pTextureGame, 313, 997, 284, 22);		
		// Both bar regions are 284 pixels wide, matching TimeBar.MAX_BAR_WIDTH. TimeBar narrows
		// these shared region objects at runtime, so any other sprite built on them is cropped as
		// well.
		m_pTR_TimeBarRed			= new TextureRegion(m_pTextureGame, 598, 997, 284, 22);		
		
		//// star box
		m_pTextureRegion_starbox	= new TextureRegion(m_pTextureGame, 457, 766, 216, 162);
		m_pTextureRegion_star		= new TextureRegion(m_pTextureGame, 963, 0, 26, 26);
		// Ten 27x32 tiles (270 / 10), addressed by tile index 0 to 9.
		m_pTR_DigitBlue				= new TiledTextureRegion(m_pTextureGame, 313, 963, 270, 32, 10, 1);
		m_pTR_DigitRed				= new TiledTextureRegion(m_pTextureGame, 584, 963, 270, 32, 10, 1);
		m_pTR_Answer				= new TextureRegion(m_pTextureGame, 948, 570, 74, 46);
		m_pTR_Question				= new TextureRegion(m_pTextureGame, 0, 931, 300, 60);
		
		
		//// O, X
		m_pTR_O						= new TiledTextureRegion(m_pTextureGame, 314, 481, 630, 70, 9, 1);
		m_pTR_X						= new TiledTextureRegion(m_pTextureGame, 314, 552, 630, 70, 9, 1);
		// One column and two rows, so this region has two 64x44 tiles stacked vertically rather
		// than side by side.
		m_pTR_OX_Back				= new TiledTextureRegion(m_pTextureGame, 948, 481, 64, 88, 1, 2);

		
		

		
		//// set ranking scene
		m_pTR_BackButton			= new TiledTextureRegion(m_pTextureRank, 124, 299, 168, 40, 2, 1);
		m_pTR_LocalButton			= new TiledTextureRegion(m_pTextureRank, 109, 217, 108, 40, 2, 1);
		m_pTR_WorldButton			= new TiledTextureRegion(m_pTextureRank, 202, 258, 108, 40, 2, 1);
		m_pTR_CountryButton			= new TiledTextureRegion(m_pTextureRank, 0, 217, 108, 40, 2, 1);
		m_pTR_TodayButton			= new TiledTextureRegion(m_pTextureRank, 93, 258, 108, 40, 2, 1);
		m_pTR_ClearButton			= new TiledTextureRegion(m_pTextureRank, 0, 258, 92, 43, 2, 1);
		// A vertical strip of four 313x54 tiles (216 / 4).
		m_pTR_Rank_Title			= new TiledTextureRegion(m_pTextureRank, 0, 0, 313, 216, 1, 4);
		// A 7 by 28 grid gives 196 tiles of 18x12 (126 / 7 by 336 / 28). A tile index counts
		// across a row before moving to the next row.
		m_pTextureRegion_flags		= new TiledTextureRegion(m_pTextureRank, 314, 0, 126, 336, 7, 28);	
		// Ten 8x12 tiles (80 / 10).
		m_pTextureRegion_ranking_num	= new TiledTextureRegion(m_pTextureRank, 1, 305, 80, 12, 10, 1);	
		m_pTextureRegion_rank_loading	= new TextureRegion(m_pTextureRank, 1, 322, 120, 28);	
		// This region is only one pixel tall.
		m_pTextureRegion_myrankingbg	= new TextureRegion(m_pTextureRank, 1, 352, 313, 1);	
		m_pTextureRegion_myranking	= new TextureRegion(m_pTextureRank, 1, 356, 302, 15);	
		
		
		//// set FaceBook Scene
		m_pTR_FaceBookBg	= new TextureRegion(m_pTextureFaceBook, 0, 0, 320, 480);
		m_pTR_FaceBookBg1	= new TextureRegion(m_pTextureFaceBook, 321, 0, 320, 480);
		
		m_pTR_LogInButton		= new TiledTextureRegion(m_pTextureFaceBook, 642, 0, 166, 40, 2, 1);
		m_pTR_LogOutButton		= new TiledTextureRegion(m_pTextureFaceBook, 642, 41, 166, 40, 2, 1);
		// Two 150x40 tiles stacked vertically.
		m_pTR_WallPostButton	= new TiledTextureRegion(m_pTextureFaceBook, 642, 82, 150, 80, 1, 2);
		// Three 38x32 tiles (114 / 3).
		m_pTR_PrevButton		= new TiledTextureRegion(m_pTextureFaceBook, 642, 163, 114, 32, 3, 1);
		m_pTR_NextButton		= new TiledTextureRegion(m_pTextureFaceBook, 642, 196, 114, 32, 3, 1);
		m_pTR_TwitterButton		= new TiledTextureRegion(m_pTextureFaceBook, 811, 65, 66, 32, 2, 1);
		// Two 200x32 tiles stacked vertically. TwitterScene uses tile 0 for an unchecked box and
		// tile 1 for a checked one.
		m_pTR_TweetsCheckButton	= new TiledTextureRegion(m_pTextureFaceBook, 811, 0, 200, 64, 1, 2);
		
		

		
		
		
		
		
		
		//// font for the names on the rank rows and the Facebook users
		m_pTextureFont	= new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Bold default typeface at size 12, anti-aliased, drawn in black. Its glyphs are rendered
		// into m_pTextureFont, so that texture must be loaded together with the others.
		m_pFont			= new Font(m_pTextureFont, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 12, true, Color.BLACK);
		mEngine.getFontManager().loadFont(m_pFont);

		// Nothing drawn from these regions appears until this upload happens.
		mEngine.getTextureManager().loadTextures(m_pTextureGame, m_pTextureRank, m_pTextureFaceBook, m_pTextureFont);
	}
}
