/*
 * Runs the game as a Robolectric test. It starts the stub server, gives the shadow telephony a
 * fixed device id, and launches whichever GameActivity subclass the launcher intent names. It then
 * advances the main looper in 100 ms steps and prints each new scene until the main scene shows.
 * After 100 steps, about 10 s of looper time, without the menu it fails.
 */
package com.sybetro.timestable;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start command (see README): launches the game through the manifest's launcher intent under
 * Robolectric, with the stub server running, and runs its loop until the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// Set before launch, so the start count and score posts carry this serial.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Throws if the launcher's activity is not a GameActivity subclass.
		Class<? extends GameActivity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(GameActivity.class);
		GameActivity game = Robolectric.buildActivity(start, launch).setup().get();

		Object shown = null;
		for (int i = 0; i < 100 && shown != game.m_pMainScene; i++) {
			if (game.getEngine().getScene() != shown) {
				shown = game.getEngine().getScene();
				System.out.println("Scene showing: " + shown.getClass().getSimpleName());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Stopped before the result is checked, so a missing menu still shuts the server down.
		server.stop();
		if (shown != game.m_pMainScene) {
			throw new IllegalStateException("The main menu did not show");
		}
	}
}
