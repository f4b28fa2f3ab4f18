/*
 * Robolectric tests of the ad side, run on GameTestBase's game and stub server. They cover which
 * networks the ad chain creates for a given server answer, the ad bar's height in and out of a
 * round, and the flag that turns ads off from the next start. They also cover the once-a-day
 * notice dialog, DataEncrypt's tamper report and the start count. AdManager's private fields are
 * read by name, so renaming them breaks these tests.
 */
package com.sybetro.timestable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import com.sybetro.AdManager.DataEncrypt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad bar and its chain of networks, the server's notice, the tamper report and the start count. */
public class AdTest extends GameTestBase {
	Object adMain() {
		return field(GameActivity.s_pAdManager, "m_pAdManagerMain");
	}

	/**
	 * The bar is 50 px high inside a round and 0 outside one.
	 */
	int adBarHeight() {
		return game.findViewById(R.id.admanager).getLayoutParams().height;
	}

	/** Enters a round, where the ads show, and waits for the chain to settle at its slot. */
	void enterRound(int slot) throws InterruptedException {
		menu(163, 226, GameActivity.s_pGameScene);
		// Waits until the chain's loading position reaches the given slot, then idles so the views
		// it made settle.
		await(() -> this.<Integer>field(adMain(), "m_iAdLoadingPos") == slot);
		idle(1);
	}

	@Test
	public void adBarShowsInARoundAndNWalksEachNetworkInTurn() throws Exception {
		// With this answer the chain ends at slot 10, having created Adam, an AdMob view and
		// AdMaker.
		server.setWhich("000NNN0000");
		enterRound(10);
		assertEquals(50, adBarHeight());
		assertNotNull(field(adMain(), "m_pAdam"));
		assertEquals(1, ((LinearLayout) game.findViewById(R.id.admob)).getChildCount());
		assertNotNull(field(adMain(), "m_pAdMaker"));
		back();
		idle(0.5);
		assertEquals(0, adBarHeight());

		// A new start leaves the first start's ad views alone: its AdMaker is not started again.
		Object first = adMain();
		// After a restart the first manager's position stays at 10: its chain is not started
		// again.
		controller.pause().stop().destroy();
		launch();
		idle(1);
		assertEquals(10, (int) field(first, "m_iAdLoadingPos"));
	}

	@Test
	public void oneStaysWithItsNetworkAndABadAnswerFallsBackToTheSavedString() throws Exception {
		// A saved string is in place before the server gives a bad answer; with it the chain stops
		// at slot 4 with AdMob alone.
		game.getSharedPreferences("AdData", Context.MODE_PRIVATE).edit().putString("AdDataStr", "0000100000").commit();
		server.setWhich("bad");
		enterRound(4);
		assertNull(field(adMain(), "m_pAdam"));
		assertNotNull(field(adMain(), "m_pAdMob"));
		assertNull(field(adMain(), "m_pAdMaker"));
	}

	@Test
	public void xStopsTheAdsFromTheNextStart() throws Exception {
		server.setWhich("X001100000");
		menu(163, 226, GameActivity.s_pGameScene);
		// The stop answer is kept as AdManager_Bool in the app id's AdManager preferences; the
		// wait ends once it is written.
		await(() -> game.getSharedPreferences(GameActivity.AD_APP_ID + "AdManager", 0).getBoolean("AdManager_Bool", false));
		controller.pause().stop().destroy();
		launch();
		menu(163, 226, GameActivity.s_pGameScene);
		idle(1);
		// After the restart, entering a round loads no ads.
		assertFalse(this.<Boolean>field(adMain(), "m_bLoadingAds"));
		assertNull(field(adMain(), "m_pAdam"));
	}

	@Test
	public void noticeShowsOnceADayWithCloseAndDownload() throws Exception {
		server.setNotice("A new game is out", "market://details?id=com.sybetro.new");
		controller.pause().stop().destroy();
		ShadowAlertDialog.reset();
		launch();
		await(() -> latestDialog() != null);
		assertEquals("A new game is out", shadowOf(latestDialog()).getMessage().toString());
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1);

		// Closed today: not again today.
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		launch();
		Thread.sleep(1000);
		idle(1);
		assertNull(latestDialog());

		// Another day: shown again; Download opens the link.
		game.getSharedPreferences(GameActivity.AD_APP_ID + "notice", 0).edit().putInt("NoticeToday_Day", 0).commit();
		controller.pause().stop().destroy();
		launch();
		await(() -> latestDialog() != null);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.sybetro.new", intent.getDataString());
		// Download also sets NoticeToday_Bool.
		assertTrue(game.getSharedPreferences(GameActivity.AD_APP_ID + "notice", 0).getBoolean("NoticeToday_Bool", false));
	}

	@Test
	public void tamperedScoreIsReportedAndRestored() throws Exception {
		DataEncrypt score = GameActivity.s_pDataMgr.m_iScoreO;
		score.SetInt(12);
		assertEquals(12, score.GetInt());
		assertTrue(server.cheatReports().isEmpty());
		// A memory editor changes the plain copy; the encrypted one tells.
		java.lang.reflect.Field ori = DataEncrypt.class.getDeclaredField("m_iOri");
		ori.setAccessible(true);
		// Only the plain copy changes. GetInt still returns the encrypted 12, and sends a report
		// with the plain 99 and the encrypted 12.
		ori.setInt(score, 99);
		assertEquals(12, score.GetInt());
		assertEquals("serial=" + SERIAL + "&appid=" + GameActivity.AD_APP_ID + "&ori=99&temp=12", server.cheatReports().get(0));
		idle(0.1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Cheating is detected"));

		score.SetFloat(1.5f);
		assertEquals(1.5f, score.GetFloat(), 0);
		score.TestFloat();
		assertEquals(1.5f, score.GetFloat(), 0);
		// The float steps add exactly one more report to the first.
		assertEquals(2, server.cheatReports().size());
	}

	@Test
	public void eachStartIsCounted() throws Exception {
		// Each launch adds one start under the device's serial.
		await(() -> server.starts(SERIAL) == 1);
		controller.pause().stop().destroy();
		launch();
		await(() -> server.starts(SERIAL) == 2);
	}
}
