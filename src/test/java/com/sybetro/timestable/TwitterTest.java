/*
 * Drives Twitter sign-in from the game's Twitter scene. The log-in button starts
 * TwitterLogInActivity with an auth_url; the test fetches that page itself to find the PIN, then
 * builds the activity, types the PIN and presses its button. One test then relaunches the game,
 * turns tweets on, saves scores to see one status and a toast, and logs out.
 */
package com.sybetro.timestable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sybetro.twittermanager.TwitterLogInActivity;
import com.sybetro.twittermanager.TwitterMgr;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Twitter log-in by PIN, the tweets box and a tweet, log-out. */
public class TwitterTest extends GameTestBase {
	TwitterScene twitter() {
		return game.m_pTwitterScene;
	}

	/** Log in: the authorization page in the log-in activity, then the PIN typed and OK. */
	void logIn(boolean rightPin) throws Exception {
		// The same spot logs in while signed out and logs out while signed in, as the last tap of
		// the test shows.
		tap(271, 465);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(TwitterLogInActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("auth_url");
		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// The PIN is taken from the code element with id oauth_pin on the page served at auth_url.
		Matcher pin = Pattern.compile("<code id=\"oauth_pin\">(\\d+)</code>").matcher(page);
		assertTrue(pin.find());

		TwitterLogInActivity activity = Robolectric.buildActivity(TwitterLogInActivity.class, intent).setup().get();
		// Views are found by position: the bar at child 0 holds the PIN field then the OK button,
		// and child 1 is the WebView that loaded the auth URL.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) layout.getChildAt(0);
		assertEquals(url, shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
		((EditText) bar.getChildAt(0)).setText(rightPin ? pin.group(1) : "0000000");
		bar.getChildAt(1).performClick();
		// The activity finishes for a wrong PIN as well; only m_bLogIn tells the outcome.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logInByPinStaysOverAStartAndTweetsANewTopScore() throws Exception {
		menu(36, 456, twitter());
		logIn(false);
		assertFalse(twitter().m_bLogIn);
		logIn(true);
		assertTrue(twitter().m_bLogIn);
		assertTrue(twitter().m_pLogOutButton.isVisible());

		// A full teardown and a fresh launch must still find the scene logged in.
		controller.pause().stop().destroy();
		launch();
		menu(36, 456, twitter());
		assertTrue(twitter().m_bLogIn);

		tap(160, 256);
		assertTrue(GameActivity.s_pDataMgr.m_bTweets);
		assertEquals(1, twitter().m_pTweetsCheckButton.getCurrentTileIndex());
		save("Ann", 30, 4);
		// Ann's 30 - 4 is a new top score, so exactly one status with O and X in its text reaches
		// the server.
		assertEquals("[My new record in Challenging Timestable: O = 30, X = 4]", server.statuses().toString());
		assertEquals("Tweets succeed", ShadowToast.getTextOfLatestToast());
		// Not a new top score: no tweet.
		save("Ann", 20, 4);
		// 20 - 4 is lower than the saved top, so the count stays at one.
		assertEquals(1, server.statuses().size());

		tap(271, 465);
		assertFalse(twitter().m_bLogIn);
		assertTrue(twitter().m_pLogInButton.isVisible());
		// After log-out, restore finds no whole token.
		assertFalse(TwitterMgr.s_pTwitterMgr.restore());
	}
}
