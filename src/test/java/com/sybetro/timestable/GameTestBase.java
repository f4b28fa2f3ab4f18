/*
 * Gives each game test a running game: before every test it starts a StubServer, calls
 * beforeLaunch for a subclass's settings, then launches GameActivity through Robolectric with the
 * package's launch intent and a fixed device serial, and after the test it stops the server.
 * Main-looper time moves forward only through idle and await. Input goes in two ways: touches,
 * scaled from the 320x480 game space to the render view's size, and back key presses. Other
 * helpers save local scores, post remote ones, and read private fields by reflection.
 */
package com.sybetro.timestable;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Starts the stub server and the game as the launcher does, and plays it by touch and key. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Device id set on the telephony shadow; HighScoreTest posts one score under this serial and
	 * expects it back as the player's own row.
	 */
	static final String SERIAL = "358240051111110";

	StubServer server;
	ActivityController<GameActivity> controller;
	GameActivity game;

	@Before
	public void startGame() throws Exception {
		// Started before beforeLaunch and launch, so it is already listening when the game starts.
		server = StubServer.start();
		beforeLaunch();
		launch();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Settings a test needs before the app starts. */
	void beforeLaunch() {
	}

	void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the activity is built, so anything the game reads at start sees SERIAL.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(SERIAL);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() creates, starts, resumes and makes the activity visible, so the view has a size
		// before any touch is scaled.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		// Four seconds of looper time let the start-up screens run; the assert then requires the
		// engine to show m_pMainScene.
		idle(4);
		assertSame(game.m_pMainScene, scene());
	}

	Scene scene() {
		return game.getEngine().getScene();
	}

	/**
	 * Runs every main-looper task due within the span; 0.05 becomes 50 ms, and fractions of a
	 * millisecond are cut off by the long cast.
	 */
	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Idles until the condition holds, real threads included (network, SDK runners). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 20 ms real sleep plus 50 ms of looper time, so about 4 s of wall
		// time and 10 s of looper time; the sleep lets real threads make progress.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0.05);
		}
		// Checked once more because the last round may have met the condition.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** A finger down and up at a point in the game's 320x480 coordinates. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		View view = game.findViewById(R.id.rendersurfaceview);
		long now = SystemClock.uptimeMillis();
		// Maps game coordinates to view pixels: on a 640x960 view, (160, 240) becomes (320, 480);
		// down and event time are both now, meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 320f, y * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps a menu button and waits for the scene change. */
	void menu(float x, float y, Scene expected) {
		tap(x, y);
		idle(1);
		assertSame(expected, scene());
	}

	void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A score saved as the game-over dialog's Ok saves it. */
	static void save(String name, int o, int x) {
		// O goes through SetInt while X is a plain int field; AddRankData then ranks them under
		// the name.
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(o);
		GameActivity.s_pDataMgr.m_iScoreX = x;
		GameActivity.s_pDataMgr.AddRankData(name);
	}

	/** A score from another phone, straight to the ranking server. */
	static void post(String name, int o, int x, String serial, String facebookId) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://ranking1.app.example/highscore/CTimestable/ranking").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The form body is not URL-encoded, so names must avoid &, = and spaces.
			out.write(("name=" + name + "&o=" + o + "&x=" + x + "&facebookid=" + facebookId + "&serial=" + serial).getBytes("UTF-8"));
		}
		// Any status other than 200 fails the test.
		if (conn.getResponseCode() != 200) throw new AssertionError("not stored");
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, so a field declared in a
			// superclass is not found and ends in AssertionError.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// Unchecked cast: the caller's T decides the type, and a mismatch throws
			// ClassCastException where the caller assigns it.
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
