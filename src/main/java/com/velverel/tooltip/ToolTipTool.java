/*
 * Puts a floating toolbar in a PopupWindow anchored at the bottom-left of an Activity's window,
 * held in one process-wide instance. init inflates the layout once and wires four menu entries
 * plus a toggle button. Three entries open CommonWebActivity with a URL supplied earlier through
 * the chained setters, and the fourth starts SupportActivity. showToolTip and hideToolTip change
 * the menu's visibility, the toggle's drawable and the shared isShown flag, while showRootToolTip
 * and hideRootToolTip act on the top line layout. A counter lets init run only once until destory
 * has run.
 */
package com.velverel.tooltip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velverel.dev.R;
import com.velverel.support.SupportActivity;

import name.wwd.util.CommonUtil;

/** 
 * ClassName: ToolTipTool 
 * Function: 处理界面工具 
 */  
public class ToolTipTool{
	/**
	 * showToolTip and hideToolTip do nothing while this is null, that is, before init has created
	 * it.
	 */
	private PopupWindow toolTipPopupWindow;//悬浮窗
	private LinearLayout lyActivity;//活动
	private LinearLayout lyNotice;//公告
	private LinearLayout lyStrategy;//攻略
	private LinearLayout lySupport;//客服
	private LinearLayout lySuspension_menu;//悬浮窗布局
	private ImageButton ibToolbarSwitch;//菜单开关按钮
	private LinearLayout toolTopLineLayout;
	private Activity mActivity;//界面对象
	/**
	 * The toggle button inverts this flag, and showToolTip and hideToolTip set it directly so it
	 * stays in step with lySuspension_menu.
	 */
	private boolean isShown;//悬浮窗是否显示
	private String activityURL;
	private String noticeURL;
	private String strategyURL;
	/**
	 * processAutoHide reads this before each menu action; it defaults to false, so by default the
	 * menu stays open after a tap.
	 */
	private boolean autoHideToolTip;//点击工具栏按钮后是否自动收起工具栏
	/**
	 * Created eagerly, so its fields outlive any single Activity; init should receive the main
	 * Activity and destory should be called from it.
	 */
	private static ToolTipTool instance = new ToolTipTool();
	/**
	 * 0 means not set up and 1 means set up; init runs only at 0 and destory only at 1.
	 */
	int count = 0;
	private ToolTipTool(){
		
	}
	
	public static ToolTipTool getInstance(){
		return instance;
	}
	public void hideRootToolTip(){
		try {
			if(toolTopLineLayout != null){
				// INVISIBLE keeps the layout's space in the window, unlike GONE.
				toolTopLineLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}
	public void showRootToolTip(){
		try {
			if(toolTopLineLayout != null){
				toolTopLineLayout.setVisibility(View.VISIBLE);
			}
			// Off the main screen only the top line is revealed, and the menu keeps its current
			// state.
			if(CommonUtil.isMain)
				showToolTip();
		} catch (Exception e) {
		}
	}
	/** 
	 * init:(初始化，主界面Activity调用). <br/> 
	 */
	public ToolTipTool init(final Activity mActivity){
		try{
		// A second init while already set up does nothing, keeps the first Activity and returns
		// the existing instance.
		if(count==0){
			count++;
			this.mActivity = mActivity;
			//初始化悬浮窗
			LayoutInflater inflater = mActivity.getLayoutInflater();
			View contentView = inflater.inflate(R.layout.ww_suspension_window_left_view,
					null);
			toolTipPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Shows the window immediately, 20 px above the bottom-left corner of the decor view.
			toolTipPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), 
					Gravity.LEFT | Gravity.BOTTOM, 0, 20);
			//初始化组件
			lyActivity = contentView.findViewById(R.id.ivActivity);
			lyNotice = contentView.findViewById(R.id.lyNotice);
			toolTopLineLayout = contentView.findViewById(R.id.toolTopLineLayout);
			lyStrategy = contentView.findViewById(R.id.lyStrategy);
			lySupport = contentView.findViewById(R.id.lySupport);
			lySuspension_menu = contentView.findViewById(R.id.ly_suspension_menu);
			ibToolbarSwitch = contentView.findViewById(R.id.ibToolbarSwitch);
			lyActivity.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collapses the menu first when autoHideToolTip is set, then shows a toast if
					// this URL has not been set.
					processAutoHide();
					if(activityURL == null){
						Toast.makeText(mActivity, "activityURL为空，不能进行次操作", Toast.LENGTH_SHORT).show();
					}else {
						openWebView(activityURL,"活动");
					}
				}
			});
			
			lyNotice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					processAutoHide();
					if(noticeURL == null){
						Toast.makeText(mActivity, "noticeURL为空，不能进行次操作", Toast.LENGTH_SHORT).show();
					}else {
						openWebView(noticeURL,"公告");
					}
				}
			});
			
			lyStrategy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					processAutoHide();
					if(strategyURL == null){
						Toast.makeText(mActivity, "strategyURL为空，不能进行次操作", Toast.LENGTH_SHORT).show();
					}else {
						openWebView(strategyURL,"攻略");
					}
				}
			});
			
			lySupport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					processAutoHide();
					// The support entry needs no URL, so it always starts SupportActivity.
					Intent intent = new Intent(mActivity, SupportActivity.class);
					mActivity.startActivity(intent);
				}
			});
			ibToolbarSwitch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state flips first, so the branch below applies the opposite of what was
					// showing.
					isShown = !isShown;
					if(isShown){
						showToolTip();
					}else{
						hideToolTip();
					}
				}
			});
			// Off the main screen the top line starts hidden until showRootToolTip reveals it.
			if(!CommonUtil.isMain) hideRootToolTip();
		}
		}catch(Exception e){
			
		}
		// Returned even when setup was skipped or failed, so callers can chain setters.
		return this;
	}
	
	/** 
	 * showToolTip:(显示工具栏). 
	 */
	public void showToolTip(){
		try{
		if(toolTipPopupWindow!=null){
			isShown = true;
			lySuspension_menu.setVisibility(View.VISIBLE);
			// The right-pointing selector marks the expanded state, and hideToolTip uses the left
			// one.
			ibToolbarSwitch.setBackgroundResource(R.drawable.dk1_suspension_btn_right_selector);
		}
		}catch(Exception e){
			
		}
	}
	
	/** 
	 * hideToolTip:(隐藏工具栏). 
	 */
	public void hideToolTip(){
		try{
		if(toolTipPopupWindow!=null){
			isShown = false;
			lySuspension_menu.setVisibility(View.INVISIBLE);
			ibToolbarSwitch.setBackgroundResource(R.drawable.dk1_suspension_btn_left_selector);
		}
		}catch(Exception e){
			
		}
	}
	
	/** 
	 * destory:(请务必在主界面Activity调用). 
	 */
	public void destory(){
		// Resetting the counter lets the next init build a new window; a second destory without
		// init does nothing.
		if(count==1){
			count--;
			if(toolTipPopupWindow!=null){
				try {
					toolTipPopupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 打开内置网页界面
	 * @param url	地址
	 * @param title 界面名称
	 */
	private void openWebView(String url,String title){
		try{
		Intent intent = new Intent(mActivity, CommonWebActivity.class);
		Bundle bundle = new Bundle();
		// Also stores the URL in the shared static field CommonUtil.luntanUrl before passing url
		// and title as extras.
		CommonUtil.luntanUrl = url;
		bundle.putString("url", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 按照配置处理是否自动收起菜单
	 */
	private void processAutoHide(){
		if(autoHideToolTip){
			hideToolTip();
			isShown = false;
		}
	}
	
	
	
	/*---------------------Getter and Setter-----------------------------*/
	public String getActivityURL() {
		return activityURL;
	}

	/**
	 * Setters return this for chaining, e.g. getInstance().init(a).setNoticeURL(u).
	 */
	public ToolTipTool setActivityURL(String activityURL) {
		this.activityURL = activityURL;
		return this;
	}

	public String getStrategyURL() {
		return strategyURL;
	}

	public ToolTipTool setStrategyURL(String strategyURL) {
		this.strategyURL = strategyURL;
		return this;
	}

	public String getNoticeURL() {
		return noticeURL;
	}

	public ToolTipTool setNoticeURL(String noticeURL) {
		this.noticeURL = noticeURL;
		return this;
	}
	
	public boolean isAutoHideToolTip() {
		return autoHideToolTip;
	}

	public ToolTipTool setAutoHideToolTip(boolean autoCloseToolTip) {
		this.autoHideToolTip = autoCloseToolTip;
		return this;
	}

}
