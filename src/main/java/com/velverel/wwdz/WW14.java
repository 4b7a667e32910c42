/*
 * Game activity built on Cocos2dxActivity that loads the native cocos2dcpp library, keeps the
 * screen on and sets up shared helpers at startup. onCreate hands this activity and a main-thread
 * Handler to Util before Util.init runs. onPause and onResume report to MobclickAgent, and
 * onDestroy ends the notification started in onCreate. On each resume, when HTTPWaiGua holds a
 * blacklist, it scans installed non-system apps and shows a dialog for the first one whose label
 * matches a blacklist entry and whose package matches no whitelist entry.
 */
package com.velverel.wwdz;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.velverel.tooltip.ToolTipTool;
import com.velverel.ww2.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import name.wwd.util.HTTPWaiGua;
import name.wwd.util.LhzUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WW14 extends Cocos2dxActivity {	
	
	static {
		// The static block runs once when the class loads, before any lifecycle method, so the
		// native library is already loaded when onCreate runs.
		System.loadLibrary("cocos2dcpp");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		//保持屏幕亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		Log.e("error","WW14WW14WW14");

		// Util's shared context and Handler are assigned before Util.init is called; the Handler
		// is created on the main thread, where onCreate runs.
		Util.context = this;
		LhzUtil.startNoti(this);
		Util.publicHand = new Handler();
		//初始化
		Util.init();
	}

	public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth buffer and an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
	@Override
    public void onPause() {
        super.onPause(); 
        MobclickAgent.onPause(this);
        LhzUtil.isgohome = true;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LhzUtil.endNoti(this);//结束状态栏通知
		ToolTipTool.getInstance().destory();
	}

	@Override
    public void onResume() {
        super.onResume(); 
        MobclickAgent.onResume(this);
        if(HTTPWaiGua.getInstance().blackStrs!=null){
        	List<ApplicationInfo> appinfos = getPackageManager().getInstalledApplications(0);
        	for (ApplicationInfo applicationInfo : appinfos) {
        		// Only apps without FLAG_SYSTEM are checked.
        		if((applicationInfo.flags&applicationInfo.FLAG_SYSTEM)==0){
        			
        			String packageName = applicationInfo.packageName;
    				// The app's label is matched against the blacklist and its package name
    				// against the whitelist, both by substring.
    				String name = applicationInfo.loadLabel(getPackageManager())+"";
    				for (int i = 0; i < HTTPWaiGua.getInstance().blackStrs.length; i++) {
						if(name.contains(HTTPWaiGua.getInstance().blackStrs[i])){
							//检查白名单
							int j = 0;
							// whiteStrs is dereferenced whenever a label matches, so it must be
							// set whenever blackStrs is.
							for (; j < HTTPWaiGua.getInstance().whiteStrs.length; j++) {
								if(packageName.contains(HTTPWaiGua.getInstance().whiteStrs[j])){
									break;
								}
							}
							// j reaching the whitelist length means no whitelist entry matched
							// this package.
							if(j == HTTPWaiGua.getInstance().whiteStrs.length){
								LhzUtil.showBlackAppDialog(this,name);
								// Returning after the first flagged app shows at most one dialog
								// per resume.
								return;
							}
						}
					}
        		}
        		
			}
        }
    }
}
