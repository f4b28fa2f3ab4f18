package com.sybetro.timestable;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

/** The local board with Clear, and the world, country and today boards from the ranking server. */
public class HighScoreTest extends GameTestBase {
	HighScoreScene board() {
		return GameActivity.s_pHighScoreScene;
	}

	static String digits(TiledSprite... sprites) {
		String s = "";
		for (TiledSprite sprite : sprites) {
			if (sprite.isVisible()) s += sprite.getCurrentTileIndex();
		}
		return s;
	}

	static String value(OXNode node) {
		return digits(GameTestBase.<TiledSprite>field(node, "m_pNumber100"), GameTestBase.<TiledSprite>field(node, "m_pNumber10"), GameTestBase.<TiledSprite>field(node, "m_pNumber1"));
	}

	/** A row as "rank flag name O X stars", or "" when hidden. */
	static String row(RankDataNode row) {
		if (!row.isVisible()) return "";
		int stars = 0;
		for (int i = 0; i < 5; i++) if (row.m_pStar.m_pSpr[i].isVisible()) stars++;
		String flag = row.m_pFlag.isVisible() ? "" + row.m_pFlag.getCurrentTileIndex() : "-";
		return digits(row.m_pRankNum) + " " + flag + " " + row.m_pName.getText() + " " + value(row.m_pONode) + " " + value(row.m_pXNode) + " " + stars;
	}

	@Test
	public void localBoardShowsSavedRanksAndClearAsksFirst() {
		save("Ann", 30, 4);
		save("Bob", 12, 2);
		save("Cy", 120, 5);
		menu(163, 276, board());
		assertEquals("1 - Cy 120 5 5", row(board().m_pRankData[0]));
		assertEquals("2 - Ann 30 4 0", row(board().m_pRankData[1]));
		assertEquals("3 - Bob 12 2 0", row(board().m_pRankData[2]));
		assertEquals("", row(board().m_pRankData[3]));

		tap(278, 26);
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1);
		assertEquals(3, GameActivity.s_pDataMgr.m_pArrayRank.size());
		assertEquals("1 - Cy 120 5 5", row(board().m_pRankData[0]));

		tap(278, 26);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1);
		assertEquals(0, GameActivity.s_pDataMgr.m_pArrayRank.size());
		for (RankDataNode r : board().m_pRankData) assertEquals("", row(r));
		// Saved cleared: a new start reads no ranks.
		GameActivity.s_pDataMgr.LoadData();
		assertEquals(0, GameActivity.s_pDataMgr.m_pArrayRank.size());
	}

	@Test
	public void worldBoardsShowSixtyInThreePagesWithMyRank() throws Exception {
		for (int i = 0; i < 65; i++) {
			post("P" + i, 100 - i, 0, i == 21 ? SERIAL : "S" + i, "0");
		}
		menu(163, 276, board());
		RankWorldLayer world = board().m_pRankWorldLayer;
		// While the server holds the board back, the game goes on showing the loading sign.
		synchronized (server) {
			tap(175, 460);
			idle(1);
			assertTrue(world.m_pLoadingSpr.isVisible());
		}
		await(world::IsIn);
		assertEquals(60, world.m_pWorldRankData.size());
		assertEquals("1 82 P0 100 0 5", row(board().m_pRankData[0]));
		assertEquals("20 82 P19 81 0 5", row(board().m_pRankData[19]));
		assertEquals("22 82 P21 79 0 5", row(board().m_pMyData));
		assertFalse(world.m_pMyRankingSpr.isVisible());

		// A touch on the board turns the page: 2 of 3, where my row is marked.
		tap(160, 200);
		idle(0.1);
		assertEquals("21 82 P20 80 0 5", row(board().m_pRankData[0]));
		assertTrue(world.m_pMyRankingSpr.isVisible());
		assertEquals(79 + 17, world.m_pMyRankingSpr.getY(), 0);
		tap(160, 200);
		idle(0.1);
		assertEquals("60 82 P59 41 0 2", row(board().m_pRankData[19]));
		assertFalse(world.m_pMyRankingSpr.isVisible());
		tap(160, 200);
		idle(0.1);
		assertEquals("1 82 P0 100 0 5", row(board().m_pRankData[0]));

		// Country, then today: the same scores here, under their own titles.
		tap(230, 460);
		await(world::IsIn);
		assertEquals(RankWorldLayer.RANK_TYPE_COUNTRY, world.GetRankWorldType());
		assertEquals(2, world.m_pBgTitle.getCurrentTileIndex());
		assertEquals("1 82 P0 100 0 5", row(board().m_pRankData[0]));
		tap(285, 460);
		await(world::IsIn);
		assertEquals(3, world.m_pBgTitle.getCurrentTileIndex());
		assertEquals("22 82 P21 79 0 5", row(board().m_pMyData));

		// Back to the local board.
		tap(120, 460);
		idle(1);
		assertTrue(board().m_pRankLocalLayer.IsIn());
		assertEquals("", row(board().m_pRankData[0]));
	}
}
