package com.velverel.support;

import android.app.Activity;

/**
 * 客服界面 (its title comes from the manifest)
 */
public class SupportActivity extends Activity {
}
