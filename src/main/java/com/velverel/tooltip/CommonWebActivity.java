/*
 * Builds a WebView in code as the whole content view, taking the window title and the address to
 * load from the launching intent's extras.
 */
package com.velverel.tooltip;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 内置网页界面: extras "title" and "url"
 */
public class CommonWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
