/*
 * Shows a web page from the "url" extra in a WebView with a title bar and a back control. Link
 * navigation inside the page is intercepted and never loaded in place. When the "type" extra is
 * "4", a tap on a link opens RegisterActivity instead. The title shows a loading message until
 * progress reaches 100, then shows the "adver_name" extra. The hardware back key steps back
 * through page history before it leaves the activity.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;

@SuppressLint("SetJavaScriptEnabled")
public class ExerciseInfoActivity extends Activity {
	private WebView wvWeb;
	private LinearLayout llBack;
	private TextView tvTitle;
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		// Intent extras are required here, and the link handler and progress callback read "type"
		// and "adver_name" from them again later.
		url = getIntent().getExtras().getString("url");
		wvWeb = (WebView) findViewById(R.id.wvWeb);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		wvWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wvWeb.getSettings();
		webSettings.setJavaScriptEnabled(true); // JavaScript
		webSettings.setAllowFileAccess(false); // 不允许访问本地文件
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// These settings fit wide pages to the screen width and keep DOM storage on, while file
		// access stays disabled.
		webSettings.setDisplayZoomControls(true);
		webSettings.setUseWideViewPort(true); // 适应大小
		webSettings.setLoadWithOverviewMode(true); // 适应大小
		webSettings.setDomStorageEnabled(true);
		// 设置缓存最大容量
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		// 设置系统缓存
		webSettings.setAppCachePath(appCacheDir);
		// 设置缓存模式
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wvWeb.loadUrl(url);
		wvWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView never loads the link itself. Only type "4"
				// reacts, by opening registration for any non-empty URL, and a missing "type"
				// extra makes equals throw.
				if (getIntent().getExtras().getString("type").equals("4")) {
					if (url.length() != 0) {
						Intent intent = new Intent(ExerciseInfoActivity.this,
								RegisterActivity.class);
						startActivity(intent);
					}
				}
				Log.i("111111111111", url);
				return true;
			}
		});
		wvWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Every progress update below 100 resets the title to the loading text, so the
				// advert name appears only once loading completes.
				if (newProgress == 100) {
					tvTitle.setText(getIntent().getExtras().getString(
							"adver_name"));
				} else {
					tvTitle.setText("网页加载中...");
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		llBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key first steps back through page history; only with no history left does it
		// fall through to the default and close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvWeb.canGoBack()) {
			wvWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
