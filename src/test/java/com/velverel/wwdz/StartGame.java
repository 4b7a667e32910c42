/*
 * Runs the game screen against a local server that serves a black list and a white list, and
 * prints what the screen ends up holding instead of asserting. After WW14 is set up, the test
 * waits for the background list download. It then prints the content view, the keep-screen-on
 * flag, active notifications, the toolbar before and after the main-scene flag is set, and both
 * lists.
 */
package com.velverel.wwdz;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velverel.standin.StandInServer;
import com.velverel.tooltip.ToolTipTool;

import java.util.Arrays;

import name.wwd.util.CommonUtil;
import name.wwd.util.HTTPWaiGua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: `mvn -q test -Dtest=StartGame` launches the game screen and prints what it holds. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer().serveLists(new String[] {"外挂", "变速"},
				new String[] {"com.velverel"});
		// The only list URL is the local server, so the background download that the game screen
		// starts reaches it.
		CommonUtil.WaiGuaUrls = new String[] {server.url("/ww/waigua.json")};
		WW14 game = Robolectric.buildActivity(WW14.class).setup().get();
		// Waits up to about 5 s (100 × 50 ms); blackStrs becomes non-null only after both lists
		// are stored.
		for (int i = 0; i < 100 && HTTPWaiGua.getInstance().blackStrs == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("content view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("keep screen on: "
				+ ((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		for (StatusBarNotification n : game.getSystemService(NotificationManager.class).getActiveNotifications()) {
			System.out.println("notification: " + n.getNotification().extras.getCharSequence("android.title") + " - "
					+ n.getNotification().extras.getCharSequence("android.text") + ", ongoing " + n.isOngoing());
		}
		printToolbar("toolbar");
		System.out.println("black list: " + Arrays.toString(HTTPWaiGua.getInstance().blackStrs));
		System.out.println("white list: " + Arrays.toString(HTTPWaiGua.getInstance().whiteStrs));
		// isMain makes showRootToolTip open the menu too, so the second print shows it.
		CommonUtil.isMain = true;
		ToolTipTool.getInstance().showRootToolTip();
		printToolbar("toolbar on the main scene");
		server.stop();
	}

	private static void printToolbar(String what) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup bar = (ViewGroup) popup.getContentView();
		// Assumes the bar's second child is the menu and that each button is a group whose first
		// child is its TextView label; any other layout would fail these casts.
		ViewGroup menu = (ViewGroup) bar.getChildAt(1);
		StringBuilder buttons = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++) {
			buttons.append(((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0)).getText()).append(' ');
		}
		System.out.println(what + ": popup showing " + popup.isShowing() + ", bar "
				+ (bar.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", menu "
				+ (menu.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", buttons " + buttons);
	}
}
