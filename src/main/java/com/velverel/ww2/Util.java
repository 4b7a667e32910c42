/*
 * init requires context to hold an Activity because it is cast; the toolbar is set up on the
 * calling thread, while the list download runs on a new thread, away from the main thread.
 */
package com.velverel.ww2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.velverel.tooltip.ToolTipTool;

import name.wwd.util.CommonUtil;
import name.wwd.util.HTTPWaiGua;

public class Util {
	public static Context context;
	public static Handler publicHand;//主线程Handler

	/**
	 * 主界面初始化: 悬浮工具栏, 后台加载外挂名单
	 */
	public static void init() {
		ToolTipTool.getInstance().init((Activity) context).setActivityURL(CommonUtil.huodongUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HTTPWaiGua.getInstance().loadWaiGua();
			}
		}).start();
	}
}
