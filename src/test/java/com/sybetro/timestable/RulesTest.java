/*
 * Checks game rules inside the started game. The areas covered are the save-file layout and
 * read-back, rank sorting and trimming, stars and the star box, the multiplication grid and
 * answers, the time bar and game over, unlocking items, loss of the ranking server, and Twitter
 * session restore. Most tests skip touch input and work on GameActivity's static managers and
 * scenes directly, reading private fields through field.
 */
package com.sybetro.timestable;

import static org.junit.Assert.*;

import android.content.Context;

import com.sybetro.twittermanager.TwitterMgr;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

/** The rules the jobs rest on, run inside the started game. */
public class RulesTest extends GameTestBase {
	/**
	 * Writes SaveData.dat in the layout DataMgr reads back: version, two booleans, a third boolean
	 * only from version 3, the default name, a Facebook id only from version 2, then a rank count
	 * and each rank's name, O and X; strings are a length int followed by raw bytes.
	 */
	void writeSave(int version) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(game.openFileOutput("SaveData.dat", Context.MODE_PRIVATE));
		out.writeInt(version);
		out.writeBoolean(false);
		out.writeBoolean(true);
		if (version >= 3) out.writeBoolean(true);
		out.writeInt(3);
		out.write("Kim".getBytes());
		if (version >= 2) {
			out.writeInt(6);
			out.write("100001".getBytes());
		}
		out.writeInt(2);
		for (String name : new String[] {"Ann", "Bo"}) {
			out.writeInt(name.length());
			out.write(name.getBytes());
			out.writeInt(40);
			// X equals the name's length, so Bo stores 40 and 2, giving the sum 40 - 2 = 38 that
			// the test checks.
			out.writeInt(name.length());
		}
		out.close();
	}

	@Test
	public void saveFileVersionsOneToThreeReadBack() throws Exception {
		for (int version = 1; version <= 3; version++) {
			writeSave(version);
			DataMgr data = new DataMgr();
			assertFalse(data.m_bSound);
			assertTrue(data.m_bUseItem);
			// The third boolean is written true, so only version 3 reads tweets on; older files
			// leave it false.
			assertEquals(version >= 3, data.m_bTweets);
			assertEquals("Kim", data.m_pDefaultUserName);
			// A version 1 file has no id, and DataMgr then holds "0".
			assertEquals(version >= 2 ? "100001" : "0", data.m_strFaceBookID);
			assertEquals("Bo", data.m_pArrayRank.get(1).m_pName);
			assertEquals(38, data.m_pArrayRank.get(1).m_iScoreSum);
		}
		// What the game writes is version 3 and reads back whole, also where a target of 24 on
		// refuses world-readable files.
		game.getApplicationInfo().targetSdkVersion = 24;
		DataMgr data = new DataMgr();
		data.m_bTweets = false;
		// Overwrites the version 3 file left by the loop; the Facebook id and both ranks must
		// carry through to a new DataMgr.
		data.SaveData();
		DataMgr again = new DataMgr();
		assertFalse(again.m_bTweets);
		assertEquals("100001", again.m_strFaceBookID);
		assertEquals(2, again.m_pArrayRank.size());
	}

	@Test
	public void ranksAreSortedByOMinusXAndCutAtTwenty() {
		for (int i = 0; i < 21; i++) {
			// (i * 7) % 21 cycles 0, 7, 14 in step with i % 3, so O minus X is 10, 16 or 22, seven
			// of each; one of the tens must drop.
			save("P" + i, 10 + (i * 7) % 21, i % 3);
		}
		ArrayList<DataMgr.RankData> ranks = GameActivity.s_pDataMgr.m_pArrayRank;
		assertEquals(20, ranks.size());
		for (int i = 1; i < 20; i++) {
			assertTrue(ranks.get(i - 1).m_iScoreSum >= ranks.get(i).m_iScoreSum);
		}
		// The lowest of the 21 (P0: 10 - 0, P3: 10 + 0 ... ) is gone: every kept sum beats 8.
		assertTrue(ranks.get(19).m_iScoreSum > 8);
	}

	@Test
	public void starsComeEveryTenFromThirtyAndTheBoxOnlyForMore() {
		DataMgr data = GameActivity.s_pDataMgr;
		// One star at 30, one more for each further 10, and at most five from 70 on.
		assertEquals(0, data.GetStarCount(29));
		assertEquals(1, data.GetStarCount(30));
		assertEquals(1, data.GetStarCount(39));
		assertEquals(2, data.GetStarCount(40));
		assertEquals(5, data.GetStarCount(70));
		assertEquals(5, data.GetStarCount(200));

		data.m_iScoreO.SetInt(30);
		data.m_iScoreX = 0;
		assertTrue(data.IsStarBox());
		// After A's sum of 40 is saved, O = 49 with no X gives no box and O = 50 does.
		save("A", 45, 5);
		data.m_iScoreO.SetInt(49);
		data.m_iScoreX = 0;
		assertFalse(data.IsStarBox());
		data.m_iScoreO.SetInt(50);
		assertTrue(data.IsStarBox());
		data.m_iScoreO.SetInt(0);
		assertFalse(data.IsAddScore());
	}

	@Test
	public void cellsHoldProductsAndOpenQuestionsAskDistinctOnes() {
		GameScene scene = GameActivity.s_pGameScene;
		menu(163, 226, scene);
		idle(5.1);
		AnswerNode[][] cells = field(scene, "m_pAnswer");
		for (AnswerNode[] column : cells) {
			for (AnswerNode cell : column) {
				// Each cell shows its product: 7 x 8 = 56 gives ones tile 6 and a visible tens
				// digit; under 10 the tens digit is hidden.
				assertEquals(cell.m_iQuestion1 * cell.m_iQuestion2, cell.m_iAnswer);
				assertTrue(cell.m_iQuestion1 >= 1 && cell.m_iQuestion1 <= 9);
				assertEquals(cell.m_iAnswer % 10, cell.m_pNumber1.getCurrentTileIndex());
				assertEquals(cell.m_iAnswer >= 10, cell.m_pNumber10.isVisible());
			}
		}
		// After AddQuestion(5), the queued questions must hold seven distinct answers.
		scene.AddQuestion(5);
		idle(0.1);
		ArrayList<QuestionNode> questions = field(scene, "m_arQuestion");
		HashSet<Integer> answers = new HashSet<Integer>();
		for (QuestionNode q : questions) answers.add(q.m_iAnswer);
		assertEquals(7, answers.size());

		QuestionNode q = questions.get(0);
		// A wrong answer returns false and counts one X; the right answer returns true and counts
		// one O.
		assertFalse(q.SetAnswer(q.m_iAnswer + 1));
		assertEquals(1, GameActivity.s_pDataMgr.m_iScoreX);
		q = questions.get(1);
		assertTrue(q.SetAnswer(q.m_iAnswer));
		assertEquals(1, GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		// Answered questions leave after their 0.6 s move.
		scene.m_iDeleteCount = 2;
		idle(1);
		assertEquals(5, questions.size());
		assertEquals(0, scene.m_iDeleteCount);
	}

	@Test
	public void timeBarShrinksTurnsRedAndEndsTheRoundOnce() {
		GameScene scene = GameActivity.s_pGameScene;
		TimeBar bar = field(scene, "m_pTimeBar");
		// At 15 the blue texture region is 213 wide; at 55 the red one is 23 wide and the blue
		// sprite is hidden.
		bar.SetTime(15);
		assertEquals(213, GameActivity.s_pTextureMgr.m_pTR_TimeBarBlue.getWidth());
		bar.SetTime(55);
		assertEquals(23, GameActivity.s_pTextureMgr.m_pTR_TimeBarRed.getWidth());
		assertFalse(((org.anddev.andengine.entity.sprite.Sprite) field(bar, "m_pTimeBarBlue")).isVisible());

		scene.InitData();
		scene.Start();
		// 60.5 s of ticks ends play and raises the game-over box; after the flag is cleared, a
		// further Tick must not raise it again.
		scene.Tick(60.5f);
		assertFalse(this.<Boolean>field(scene, "m_bNowPlaying"));
		assertTrue(scene.m_bGameOverMessageBoxOn);
		scene.m_bGameOverMessageBoxOn = false;
		scene.Tick(1);
		assertFalse(scene.m_bGameOverMessageBoxOn);
	}

	@Test
	public void itemsUnlockAtSixty() {
		GameScene scene = GameActivity.s_pGameScene;
		scene.InitData();
		// 69 - 10 = 59 leaves items locked, while 69 - 9 = 60 unlocks them.
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(69);
		GameActivity.s_pDataMgr.m_iScoreX = 10;
		scene.GameOver();
		assertFalse(GameActivity.s_pDataMgr.m_bUseItem);
		GameActivity.s_pDataMgr.m_iScoreX = 9;
		scene.GameOver();
		assertTrue(GameActivity.s_pDataMgr.m_bUseItem);
	}

	@Test
	public void worldBoardWithoutTheServerStopsLoading() throws Exception {
		// The server is gone: its port refuses.
		server.stop();
		// With HTTP routed through the stopped server's port, every request is refused; the world
		// layer must still come in, with no rows and the loading sign hidden.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		menu(163, 276, GameActivity.s_pHighScoreScene);
		RankWorldLayer world = GameActivity.s_pHighScoreScene.m_pRankWorldLayer;
		tap(175, 460);
		await(world::IsIn);
		assertFalse(world.m_pLoadingSpr.isVisible());
		assertTrue(world.IsIn());
		assertEquals(0, world.m_pWorldRankData.size());
	}

	@Test
	public void twitterRestoresOnlyAWholeToken() {
		// An access token alone does not restore; once token_secret is stored too, restore
		// succeeds.
		game.getSharedPreferences("twitter-session", 0).edit().putString("access_token", "1-abc").commit();
		assertFalse(TwitterMgr.s_pTwitterMgr.restore());
		game.getSharedPreferences("twitter-session", 0).edit().putString("token_secret", "s").commit();
		assertTrue(TwitterMgr.s_pTwitterMgr.restore());
	}
}
