/*
 * Robolectric tests of the floating toolbar that the WW14 game screen shows in a popup window: the
 * switch button toggling the menu, the rules for showing and hiding the root, and the pages the
 * menu buttons open. ToolTipTool is a shared singleton and CommonUtil holds static flags, so
 * stopGame resets them after each test.
 */
package com.velverel.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velverel.dev.R;
import com.velverel.support.SupportActivity;
import com.velverel.wwdz.WW14;

import name.wwd.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolTipToolTest {
	private ActivityController<WW14> game;
	private View bar;

	@Before
	public void startGame() {
		// With no list URLs, the background list download tries nothing and makes no network call.
		CommonUtil.WaiGuaUrls = new String[0];
		game = Robolectric.buildActivity(WW14.class).setup();
		// The newest popup is the toolbar that WW14 created during setup.
		bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@After
	public void stopGame() {
		game.pause().stop().destroy();
		CommonUtil.isMain = false;
		ToolTipTool.getInstance().setAutoHideToolTip(false).setNoticeURL(null);
	}

	private int menuVisibility() {
		return bar.findViewById(R.id.ly_suspension_menu).getVisibility();
	}

	private Intent click(int id) {
		bar.findViewById(id).performClick();
		// Returns the intent the click started, or null when it started none.
		return shadowOf(game.get()).getNextStartedActivity();
	}

	@Test
	public void switchTogglesMenuAndAutoHideClosesIt() {
		View toggle = bar.findViewById(R.id.ibToolbarSwitch);
		toggle.performClick();
		assertEquals(View.VISIBLE, menuVisibility());
		// The switch's background swaps between the right and left selectors to match the menu
		// state.
		assertEquals(R.drawable.dk1_suspension_btn_right_selector, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertEquals(View.INVISIBLE, menuVisibility());
		assertEquals(R.drawable.dk1_suspension_btn_left_selector, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// With auto-hide on, opening the menu and then using a menu button must close it again.
		ToolTipTool.getInstance().setAutoHideToolTip(true);
		toggle.performClick();
		click(R.id.lySupport);
		assertEquals(View.INVISIBLE, menuVisibility());
	}

	@Test
	public void rootShowsMenuOnlyOnMainScene() {
		assertEquals(View.INVISIBLE, bar.getVisibility());
		ToolTipTool.getInstance().showRootToolTip();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.INVISIBLE, menuVisibility());
		ToolTipTool.getInstance().hideRootToolTip();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// showRootToolTip opens the menu as well only once isMain is true.
		CommonUtil.isMain = true;
		ToolTipTool.getInstance().showRootToolTip();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, menuVisibility());
	}

	@Test
	public void pageOpensFromItsUrlAndEmptyUrlToasts() {
		Intent page = click(R.id.ivActivity);
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
		// The page's title and URL reach CommonWebActivity only through the intent extras it
		// reads.
		assertEquals("活动", web.getTitle());
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(CommonUtil.huodongUrl, shadowOf(view).getLastLoadedUrl());
		// Without a notice URL, no page starts and a toast is shown instead; once the URL is set,
		// it travels in the url extra.
		assertNull(click(R.id.lyNotice));
		assertEquals("noticeURL为空，不能进行次操作", ShadowToast.getTextOfLatestToast());
		ToolTipTool.getInstance().setNoticeURL("http://127.0.0.1/notice");
		assertEquals("http://127.0.0.1/notice", click(R.id.lyNotice).getStringExtra("url"));
	}

	@Test
	public void supportOpensSupportScreen() {
		Intent support = click(R.id.lySupport);
		assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
		assertEquals("客服", Robolectric.buildActivity(SupportActivity.class, support).setup().get().getTitle());
	}
}
