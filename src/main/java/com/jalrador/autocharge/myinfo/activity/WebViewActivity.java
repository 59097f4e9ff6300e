/*
 * Opens the operator's website inside the app: a WebView sits under the top bar, whose back button
 * is labelled for the About screen and finishes this activity.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

/**
 * 官方网站
 */
public class WebViewActivity extends Activity {

	/** 运营方网站 */
	public static final String WEBSITE_URL = "http://www.jalrador.example/";

	private TopBar topBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_webview_activity);
		super.onCreate(savedInstanceState);
		topBar = (TopBar) findViewById(R.id.myinfo_webview_activity_webview_topbar);
		webView = (WebView) findViewById(R.id.myinfo_webview_activity_webview);
		topBar.initTitle("官方网站");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setBackBtnContent("关于");
		// JavaScript is enabled so the site's scripts run.
		webView.getSettings().setJavaScriptEnabled(true);
		// 在本页面中打开链接，而不是跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(WEBSITE_URL);
	}

}
