/*
 * Opens the Alipay checkout page for an order in a WebView, watches the page text for a
 * payment-success marker, then triggers the bank transfer and moves to the payment detail screen.
 * PayTreasure builds the page address on a background thread from a token and the order's oiid and
 * price, then sets up the WebView on the main thread. After each page load, injected script hands
 * the body HTML to GetHandler.show, which sets the status flags and, on success, starts
 * BankTransfer behind a spinner. finish() is overridden to ask before closing and to delete the
 * order if the user confirms; finishA is the only way to close without that dialog.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;
import com.jalritro.service.JsonService;
import com.jalritro.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTreasureWebActivity extends Activity {
	private ServiceOrderBll sb = new ServiceOrderBllImpl();
	private WebView wvWeb;
	private TextView tvTitle;
	private LinearLayout llBack;
	private ProgressDialog dialog1;
	private ProgressDialog dialog;
	private String oiid;
	private String price;
	private boolean isSuccess = false;
	private String astatus = "0"; // 支付宝支付识别代码 0未成功 1已成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfbweb);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		try {
			// Both extras are required; any failure to read them shows a toast and goes through
			// finish(), which means the confirmation dialog.
			oiid = getIntent().getExtras().getString("payoiid");
			price = getIntent().getExtras().getString("paymoney");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PayTreasureWebActivity.this, "系统异常", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		llBack = (LinearLayout) findViewById(R.id.llBack);
		new PayTreasure().execute();

		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {

		// Every finish() call, including the back row, the back key once page history runs out,
		// and the error path in onCreate, shows this dialog instead of closing at once.
		Dialog alertDialog = (new AlertDialog.Builder(this)
				.setTitle("取消支付")
				.setMessage("您确定取消支付吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion is started before the screen closes; its result is not checked.
						new DeleteOrder().execute();
						finishA();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create());
		alertDialog.show();
	}

	private void finishA() {
		// Calls the platform finish directly, skipping the confirmation and the order deletion.
		super.finish();
	}

	class GetHandler {
		public void show(String show) {
			Common.logMsg(show);
			// Success is a plain substring check on the page body, run after every page load, so
			// any page containing the marker triggers it.
			isSuccess = show.contains("成功付款");
			if (isSuccess) {
				astatus = "1";
				ZfbWebActivity.flag = "1";
			} else {
				ZfbWebActivity.flag = "0";
			}

			if (isSuccess) {
				// 转账
				// The page's script calls show on its own thread; the dialog and the task start on the main one.
				runOnUiThread(new Runnable() {
					public void run() {
						// The spinner is stored in the dialog field before BankTransfer starts,
						// because its onPostExecute cancels that same dialog.
						dialog = new ProgressDialog(PayTreasureWebActivity.this);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("请稍候，系统正在转账");
						dialog.show();
						new BankTransfer().execute();
					}
				});
			}
		}
	}

	private class PayTreasure extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The JSON built below is appended right after sin_code= without any URL encoding.
			String url = "http://api.shop.example/index.php?c=alipay&m=alipayJalritro&sin_code=";
			JsonService j=JsonService.getInstance();
			try {
				// queryToken's map must contain "token_string"; a failure here or in the JSON
				// steps drops to the catch.
				String validate = j.queryToken().get("token_string");

				JSONObject sin_codeJson = new JSONObject();
				JSONObject json = new JSONObject();
				json.put("oiid", oiid);
				json.put("price", price);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(json);
				// The result has the form
				// {"data":[{"oiid":...,"price":...}],"uid":"app","opt_code":"1","token":...}.
				sin_codeJson.put("data", jsonArray);
				sin_codeJson.put("uid", "app");
				sin_codeJson.put("opt_code", "1");
				sin_codeJson.put("token", validate);
				url += sin_codeJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty string is the failure signal that onPostExecute checks for.
				url = "";
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			// No page address (the token request failed): the user is told so, no blank page loads.
			if (result.equals("")) {
				Toast.makeText(PayTreasureWebActivity.this, "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// The WebView is bound only on this path, so after a failed token request it and its
			// listeners are never set up.
			wvWeb = (WebView) findViewById(R.id.wvfWeb);
			wvWeb.loadUrl(result);
			wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSettings = wvWeb.getSettings();
			webSettings.setJavaScriptEnabled(true);// 支持js
			// 供主程序截取html内容得到处理结果
			wvWeb.addJavascriptInterface(new GetHandler(), "handler");

			webSettings.setAllowFileAccess(true);
			webSettings.setDisplayZoomControls(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDomStorageEnabled(true);
			// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache.
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
			String appCachePath = getDir("cache", Context.MODE_PRIVATE)
					.getPath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setAppCacheEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			wvWeb.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back first steps through the WebView's history; when there is none,
					// returning false lets the activity handle it, which ends in the overridden
					// finish().
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK
							&& wvWeb.canGoBack()) {
						wvWeb.goBack();
						return true;
					}
					return false;
				}
			});

			CookieManager.getInstance().setAcceptCookie(true);

			wvWeb.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) { // 页面加载完成时运行
					// The name "handler" must match the one given to addJavascriptInterface, or
					// the script finds no show method.
					view.loadUrl("javascript:" + "window.handler.show"
							+ "(document.body.innerHTML);");
					super.onPageFinished(view, url);
				}

			}); // 使加载的页面直接显示在当前webView中
			wvWeb.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The title changes only when loading reaches 100 percent; every lower value
					// shows the loading title.
					if (newProgress == 100) {
						tvTitle.setText("支付宝支付");
					} else {
						tvTitle.setText("进入支付宝中");
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			super.onPostExecute(result);
		}

	}

	/**
	 * 删除订单操作
	 */
	private class DeleteOrder extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The order is deleted on the server by oiid; nothing is returned.
			sb.deleteOrder(oiid);
			return null;
		}

	}

	private class BankTransfer extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return sb.bankPay(oiid);
		}

		@Override
		protected void onPostExecute(String result) {
			// The result of bankPay is not examined; both screens open whatever the transfer
			// returned.
			dialog.cancel();
			Intent intent = new Intent(PayTreasureWebActivity.this,
					MyPayInfoActivity.class);
			PayTreasureWebActivity.this.startActivity(intent);
			// PayDetailActivity starts last, so it sits on top of MyPayInfoActivity, and it reads
			// this oiid as its "id" extra.
			Intent it = new Intent(PayTreasureWebActivity.this,
					PayDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", oiid);
			it.putExtras(bundle);
			PayTreasureWebActivity.this.startActivity(it);
			// finishA closes this screen without the cancel dialog, so the paid order is not
			// deleted.
			finishA();
		}

	}

}
