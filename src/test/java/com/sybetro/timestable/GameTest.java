/*
 * Robolectric tests that play the game through taps and looper time. They start from the menu and
 * answer questions right or wrong by reading the scene's question list and answer grid. They let
 * the round run out and close the game-over dialog with OK, retry or dismiss. Other tests cover
 * items, the pause penalty, the back key in each scene, the sound setting across a restart and the
 * more-games link. Tap points are in the 320x480 camera's coordinates.
 */
package com.sybetro.timestable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

/** A round from the main menu and back, and the menu's own buttons. */
public class GameTest extends GameTestBase {
	GameScene gameScene() {
		return GameActivity.s_pGameScene;
	}

	/** Start on the menu, then the 5 s countdown. */
	void startRound() {
		menu(163, 226, gameScene());
		idle(5.1);
		assertTrue(this.<Boolean>field(gameScene(), "m_bNowPlaying"));
	}

	/** Answers the oldest open question by tapping a free cell, rightly or not; waits the cell out. */
	void answer(boolean right) {
		ArrayList<QuestionNode> questions = field(gameScene(), "m_arQuestion");
		AnswerNode[][] cells = field(gameScene(), "m_pAnswer");
		QuestionNode open = null;
		HashSet<Integer> pending = new HashSet<Integer>();
		// Collects the answers of every unanswered question; the oldest one is the target of a
		// right answer.
		for (QuestionNode q : questions) {
			if (!q.m_bAnswer) {
				pending.add(q.m_iAnswer);
				if (open == null) open = q;
			}
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				AnswerNode cell = cells[i][j];
				// A wrong tap picks a free cell whose value matches no open question, so it cannot
				// answer one by accident.
				if (!cell.m_bBlock && (right ? cell.m_iAnswer == open.m_iAnswer : !pending.contains(cell.m_iAnswer))) {
					// Cell (i, j) has its centre at x = i*80+40 and y = 270+j*54. For example,
					// cell (1, 2) is tapped at (120, 378).
					tap(i * 80 + 40, 243 + j * 54 + 27);
					idle(0.7);
					return;
				}
			}
		}
		fail("no cell to tap");
	}

	/** Plays a round to its end with the given answers; the game-over dialog, if any, is left open. */
	void playRound(int right, int wrong) {
		startRound();
		for (int i = 0; i < right; i++) answer(true);
		for (int i = 0; i < wrong; i++) answer(false);
		// The O count is read through DataEncrypt's GetInt; the X count is a plain int.
		assertEquals(right, GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		assertEquals(wrong, GameActivity.s_pDataMgr.m_iScoreX);
		// Idles past the end of the 60 s round, so the round is over when this returns.
		idle(63);
	}

	void closeDialog(int button, String name) {
		((EditText) latestDialog().findViewById(R.id.text_Edit)).setText(name);
		latestDialog().getButton(button).performClick();
		idle(1);
	}

	@Test
	public void roundSavedWithOkReturnsToMenuWithStars() throws Exception {
		// 32 right and 1 wrong give 31, the saved sum.
		playRound(32, 1);
		// 31 gives a star the empty board lacks: the star box, and a touch on it brings the dialog.
		assertTrue(gameScene().m_pStarBox.isVisible());
		tap(160, 300);
		idle(0.5);
		assertEquals("O:32 X:1", ((android.widget.TextView) latestDialog().findViewById(R.id.text_score)).getText().toString());
		closeDialog(DialogInterface.BUTTON_POSITIVE, "Ann");
		assertSame(game.m_pMainScene, scene());
		DataMgr.RankData best = GameActivity.s_pDataMgr.m_pArrayRank.get(0);
		assertEquals("Ann", best.m_pName);
		assertEquals(31, best.m_iScoreSum);
		// The main menu then shows the first star only.
		assertTrue(game.m_pMainScene.m_pStar.m_pSpr[0].isVisible());
		assertFalse(game.m_pMainScene.m_pStar.m_pSpr[1].isVisible());
		await(() -> server.scores().size() == 1);
		Map<String, String> sent = server.scores().get(0);
		// The post carries the name, both counts and the device serial.
		assertEquals("Ann 32 1 " + SERIAL, sent.get("name") + " " + sent.get("o") + " " + sent.get("x") + " " + sent.get("serial"));
		// A phone without a device id sends its score too.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		save("Dee", 20, 1);
		await(() -> server.scores().size() == 2);
	}

	@Test
	public void retrySavesAndPlaysAgainThenDismissSavesNothing() {
		playRound(3, 1);
		assertFalse(gameScene().m_pStarBox.isVisible());
		// The negative button is retry: it saves Bob, stays in the game scene and starts a new
		// countdown.
		closeDialog(DialogInterface.BUTTON_NEGATIVE, "Bob");
		assertSame(gameScene(), scene());
		assertEquals(1, GameActivity.s_pDataMgr.m_pArrayRank.size());
		idle(5.1);
		assertTrue(this.<Boolean>field(gameScene(), "m_bNowPlaying"));
		answer(true);
		idle(63);
		// Dismissing the dialog goes back to the menu without saving; the board still has one
		// entry.
		latestDialog().dismiss();
		idle(1);
		assertSame(game.m_pMainScene, scene());
		assertEquals(1, GameActivity.s_pDataMgr.m_pArrayRank.size());
	}

	@Test
	public void emptyNameSavesNothingAndKeepsTheDefaultName() {
		GameActivity.s_pDataMgr.m_pDefaultUserName = "Kim";
		playRound(2, 0);
		assertEquals("Kim", ((EditText) latestDialog().findViewById(R.id.text_Edit)).getText().toString());
		// An empty name saves nothing and leaves the default name as it was.
		closeDialog(DialogInterface.BUTTON_POSITIVE, "");
		assertSame(game.m_pMainScene, scene());
		assertEquals(0, GameActivity.s_pDataMgr.m_pArrayRank.size());
		assertEquals("Kim", GameActivity.s_pDataMgr.m_pDefaultUserName);
	}

	@Test
	public void scoreOfZeroGoesBackWithoutDialog() {
		// 1 right and 1 wrong sum to 0, which ends the round straight to the menu with no dialog.
		playRound(1, 1);
		assertNull(latestDialog());
		assertSame(game.m_pMainScene, scene());
	}

	@Test
	public void itemsAfterUnlockAnswerTheOldestQuestion() {
		GameActivity.s_pDataMgr.m_bUseItem = true;
		startRound();
		ArrayList<QuestionNode> questions = field(gameScene(), "m_arQuestion");
		QuestionNode oldest = questions.get(0);
		// With items unlocked, the item button answers the oldest question at once and counts as a
		// right answer.
		tap(250, 225);
		assertTrue(oldest.m_bAnswer);
		assertEquals(1, GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		assertEquals(1, gameScene().m_iItemUseCount);
		idle(0.7);
		tap(250, 225);
		idle(0.7);
		tap(250, 225);
		// Two items a round.
		assertEquals(2, GameActivity.s_pDataMgr.m_iScoreO.GetInt());
	}

	@Test
	public void pauseAddsFiveSeconds() {
		startRound();
		controller.pause().resume();
		idle(0.1);
		// The bar shrinks 284 px over 60 s: 0.7 s played and the 5 s penalty leave about 257 px.
		assertEquals(284 - 284 * 5.7 / 60, GameActivity.s_pTextureMgr.m_pTR_TimeBarBlue.getWidth(), 1.5);
	}

	@Test
	public void backKeyInEachScene() {
		startRound();
		back();
		idle(0.1);
		assertSame(game.m_pMainScene, scene());
		// After the fadeless return, the game scene's black rect is either clear or hidden.
		assertTrue(gameScene().m_BlackRect.getAlpha() == 0 || !gameScene().m_BlackRect.isVisible());
		menu(163, 276, GameActivity.s_pHighScoreScene);
		back();
		idle(1);
		assertSame(game.m_pMainScene, scene());
		menu(163, 326, game.m_pFaceBookScene);
		back();
		idle(1);
		assertSame(game.m_pMainScene, scene());
		menu(36, 456, game.m_pTwitterScene);
		back();
		idle(1);
		assertSame(game.m_pMainScene, scene());
		// Back on the main menu is left to the default handler, which finishes the activity.
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void soundToggleIsKeptAcrossAStart() throws Exception {
		tap(163, 376);
		assertFalse(GameActivity.s_pDataMgr.m_bSound);
		// Tile 0 is the sound-off look.
		assertEquals(0, ((TiledSprite) field(game.m_pMainScene, "m_pSoundButton")).getCurrentTileIndex());
		controller.pause().stop().destroy();
		launch();
		// The off setting survives a full restart, and a second tap turns sound back on.
		assertFalse(GameActivity.s_pDataMgr.m_bSound);
		tap(163, 376);
		assertTrue(GameActivity.s_pDataMgr.m_bSound);
	}

	@Test
	public void moreGamesOpensTheMarket() {
		// The more-games button starts a view intent on the market search.
		tap(163, 426);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=samplestudio", intent.getDataString());
	}
}
