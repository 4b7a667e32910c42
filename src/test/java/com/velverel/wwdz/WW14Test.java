/*
 * Robolectric tests for the WW14 game activity, run against a local StandInServer that serves a
 * black list ["外挂"] and a white list ["com.velverel"]. Each test starts the activity through
 * startGame(), which waits for HTTPWaiGua's singleton lists to load before it checks anything. The
 * tests cover the engine view, the ongoing notification and the toolbar popup, the cheat check
 * that runs on resume, and teardown on pause and destroy. After each test the lists on the
 * singleton are set back to null, so the next test waits for a fresh load.
 */
package com.velverel.wwdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velverel.standin.StandInServer;
import com.velverel.ww.javatoc;

import name.wwd.util.CommonUtil;
import name.wwd.util.HTTPWaiGua;
import name.wwd.util.LhzUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WW14Test {
	private StandInServer server;
	private ActivityController<WW14> game;

	@Before
	public void startListServer() throws Exception {
		// Both lists hold one entry each, so the start test can check element 0 of each against
		// these exact strings.
		server = new StandInServer().serveLists(new String[] {"外挂"}, new String[] {"com.velverel"});
		CommonUtil.WaiGuaUrls = new String[] {"http://127.0.0.1:1/ww/waigua.json", server.url("/ww/waigua.json")};
	}

	@After
	public void stop() {
		// The pause/destroy test already takes the activity through stop and destroy, so running
		// those steps again here is skipped.
		if (!game.get().isDestroyed()) {
			game.pause().stop().destroy();
		}
		server.stop();
		// HTTPWaiGua is a singleton that outlives each test; nulling blackStrs makes the next
		// startGame() poll wait for its own load.
		HTTPWaiGua.getInstance().blackStrs = null;
		HTTPWaiGua.getInstance().whiteStrs = null;
	}

	private WW14 startGame() throws Exception {
		game = Robolectric.buildActivity(WW14.class).setup();
		// The lists arrive while the test thread sleeps, so this polls at most 200 × 20 ms, about
		// 4 s, and stops as soon as blackStrs is set.
		for (int i = 0; i < 200 && HTTPWaiGua.getInstance().blackStrs == null; i++) {
			Thread.sleep(20);
		}
		// Runs the main-looper tasks posted while the thread slept, such as UI work that follows
		// the list load.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails the test here if the 4 s ran out before the white list arrived.
		assertNotNull(HTTPWaiGua.getInstance().whiteStrs);
		return game.get();
	}

	private static NotificationManager notifications() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}

	/**
	 * Registers a fake installed app with ShadowPackageManager; the label is the text that the
	 * cheat dialog quotes.
	 */
	private static void install(String label, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void startShowsEngineViewNotificationToolbarAndLoadsLists() throws Exception {
		WW14 activity = startGame();
		// The first child of the content frame must be the engine's GL view.
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((shadowOf(notifications()).getNotification(LhzUtil.NOTI_ID).flags
				& Notification.FLAG_ONGOING_EVENT) != 0);
		// The toolbar is a PopupWindow, found through the application shadow.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("外挂", HTTPWaiGua.getInstance().blackStrs[0]);
		assertEquals("com.velverel", HTTPWaiGua.getInstance().whiteStrs[0]);
	}

	@Test
	public void resumeWithCheatAppShowsDialogThatClosesGame() throws Exception {
		// The label contains the black entry "外挂", and the package is not under the white-listed
		// "com.velverel". It is installed before start so that it is present at the first check.
		install("超级外挂", "org.cheat.speed");
		WW14 activity = startGame();
		// The check runs on resume, so the test pauses and resumes after the lists have loaded.
		game.pause().resume();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("超级外挂"));
		// The positive button is expected to close the game; idling the looper lets its posted
		// work run before isFinishing() is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeWithWhiteListedAppShowsNoDialog() throws Exception {
		// The label matches the black list, but the package name begins with the white-listed
		// "com.velverel", so the white list must win.
		install("外挂助手", "com.velverel.helper");
		startGame();
		// The matching entry is put second, so the test only passes if every white entry is
		// checked, not just the first.
		HTTPWaiGua.getInstance().whiteStrs = new String[] {"org.other", "com.velverel"};
		game.pause().resume();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void pauseSetsGoHomeAndDestroyClearsNotificationAndToolbar() throws Exception {
		startGame();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cleared first, so the assertion below proves that pause set the flag.
		LhzUtil.isgohome = false;
		game.pause();
		assertTrue(LhzUtil.isgohome);
		game.stop().destroy();
		assertNull(shadowOf(notifications()).getNotification(LhzUtil.NOTI_ID));
		assertFalse(popup.isShowing());
		// These javatoc calls come after destroy; the test only passes if they return without
		// throwing.
		new javatoc().thirdlogincallback("{}");
		new javatoc().logout();
	}
}
