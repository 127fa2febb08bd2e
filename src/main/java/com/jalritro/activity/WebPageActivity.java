/*
 * Shows a web page in a WebView and turns any link the user follows into a shop screen. The
 * address comes from the "url" extra, with a fixed portal address used when it is blank. The
 * WebViewClient intercepts every navigation, the WebChromeClient shows a loading title until
 * progress reaches 100, and the back key walks the page history before leaving.
 */
package com.jalritro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;

/*
 * 网页浏览
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class WebPageActivity extends Activity {

	private LinearLayout llBack;
	private WebView wvWeb;
	private TextView tvTitle;
	private String url = "";
	private String s1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);

		// The extras and the "url" value must both be present, since the value is trimmed right
		// away.
		url = getIntent().getExtras().getString("url");

		// Whitespace-only addresses count as blank: " " trims to length 0, so the default address
		// is loaded.
		if (url.trim().length() == 0) {
			url = "http://www.portal.example";
		}
		wvWeb = (WebView) findViewById(R.id.wvWeb);

		wvWeb.loadUrl(url);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llBack = (LinearLayout) findViewById(R.id.llBack);

		wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = wvWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wvWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接中“=”之后的部分作为店铺uid
				int indexbegin = url.indexOf("=");
				String uid = url.substring(indexbegin + 1);
				if (url.length() != 0) {
					Intent intent = new Intent(WebPageActivity.this,
							ShopHomeaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("flag", "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Returning true keeps the WebView on the page it already shows; followed links
				// only open ShopHomeaActivity.
				return true;
			}
		});
		wvWeb.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					tvTitle.setText("");
				} else {
					tvTitle.setText("网页加载中...");
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history while there is any; otherwise the activity
		// handles the key and closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvWeb.canGoBack()) {
			wvWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
