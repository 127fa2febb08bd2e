/*
 * Pays for an order through an Alipay web page and reacts to the outcome shown there. ZfbPay
 * fetches a token in the background and appends a JSON request with the order id and price to the
 * payment URL. onPostExecute sets up the WebView, and after each page finishes, injected script
 * hands the page body to GetHandler.show. When that body holds the paid text, shared cart and
 * order state in other screens is cleared and the user is sent to the order list and order detail.
 * The overridden finish asks before cancelling and deletes the order on confirm, while finishA
 * closes without asking.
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
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.service.JsonService;
import com.jalritro.util.Common;
import com.jalritro.util.ScreenManager;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 支付宝网页支付
 */
public class ZfbWebActivity extends Activity {

	private LinearLayout llBack;
	private WebView wvWeb;
	private TextView tvTitle;
	private boolean isSuccess = false;
	/**
	 * Both stay "-1" if the extras can't be read; oiid is also what DeleteOrder deletes and what
	 * OrderDetailActivity receives as "id".
	 */
	private String oiid = "-1";
	private String price = "-1";
	private ProgressDialog dialog;// 蒙版

	public static String alipayCode = "0";
	public static int count = 0;// 计数
	/**
	 * Rewritten to "1" or "0" by GetHandler.show after every finished page.
	 */
	public static String flag = "0";// 支付是否成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zfbweb);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		try {
			oiid = getIntent().getExtras().getString("oiid");
			price = getIntent().getExtras().getString("price");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ZfbWebActivity.this, "系统异常", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		llBack = (LinearLayout) findViewById(R.id.llBack);

		// The WebView is only looked up and set up when this task returns, so wvWeb is null until
		// then.
		new ZfbPay().execute();

		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A "flag" of "1" goes through the overridden finish and asks first, deleting the
				// order on confirm; any other value closes at once through finishA. The extra must
				// be present.
				if (getIntent().getExtras().getString("flag")
						.equalsIgnoreCase("1")) {
					finish();
				} else {
					finishA();
				}
			}
		});
	}

	/*
	 * 支付宝网页支付
	 */
	private class ZfbPay extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.portal.example/index.php?c=alipay&m=alipayJalritro&sin_code=";
			JsonService j = JsonService.getInstance();
			try {
				// The token is fetched first; any failure here or while building the JSON leaves
				// url empty, which onPostExecute turns into a toast.
				String validate = j.queryToken().get("token_string");
				// json拼接

				JSONObject sin_codeJson = new JSONObject();
				JSONObject json = new JSONObject();
				json.put("oiid", oiid);
				json.put("price", price);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(json);
				sin_codeJson.put("data", jsonArray);
				sin_codeJson.put("uid", "app");
				sin_codeJson.put("opt_code", "1");
				sin_codeJson.put("token", validate);
				// The request is appended as JSON text with data (a one-element array holding oiid
				// and price), uid, opt_code and token.
				url += sin_codeJson.toString();
				Common.logMsg(url);
			} catch (Exception e) {
				e.printStackTrace();
				url = "";
			}
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			// No page address (the token request failed): the user is told so, no blank page loads.
			if (url.equals("")) {
				Toast.makeText(ZfbWebActivity.this, "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// 展示网页
			wvWeb = (WebView) findViewById(R.id.wvfWeb);
			wvWeb.loadUrl(url);
			wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			WebSettings webSettings = wvWeb.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Exposes GetHandler to page script as window.handler, which the onPageFinished script
			// below calls.
			wvWeb.addJavascriptInterface(new GetHandler(), "handler");
			webSettings.setAllowFileAccess(true);
			webSettings.setDisplayZoomControls(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true); // 根据图片大小放到合适的比例
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
			String appCacheDir = ZfbWebActivity.this.getDir("cache",
					Context.MODE_PRIVATE).getPath();
			webSettings.setAppCachePath(appCacheDir);
			webSettings.setAppCacheEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			wvWeb.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_BACK)
							&& wvWeb.canGoBack()) {
						wvWeb.goBack();
						return true;
					}
					return false;
				}
			});
			wvWeb.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// After every page load, script passes the whole body HTML to GetHandler.show,
					// so the success check runs on each page of the payment flow.
					view.loadUrl("javascript:window.handler.show("
							+ "document.body.innerHTML);");
					super.onPageFinished(view, url);
				}
			});
			wvWeb.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						tvTitle.setText("支付宝支付");
					} else {
						tvTitle.setText("进入支付宝中");
					}
					super.onProgressChanged(view, newProgress);
				}

			});
			super.onPostExecute(url);
		}
	}

	class GetHandler {
		/**
		 * Called from page script on a WebView background thread, not on the main thread.
		 */
		public void show(String data) {
			Common.logMsg(data);
			// Success is judged only by whether the page text holds this paid phrase; any other
			// page, error pages included, sets flag to "0".
			isSuccess = data.contains("成功付款");// 已支付
			if (isSuccess) {
				flag = "1";
			} else {
				flag = "0";
			}
			if (isSuccess) {
				// Clears the cart and order state held in static fields of other screens, so the
				// next order starts empty.
				FirstActivity.cardprice = "";
				ShopHomeaActivity.lcname.clear();
				ShopHomeaActivity.serviceList.clear();
				ShopHomeaActivity.serviceList1.clear();
				ShopHomeaActivity.serviceListContent.clear();
				ShopHomeaActivity.serviceListPrice.clear();
				ShopHomeaActivity.serviceListDisaPrice.clear();
				ShopHomeaActivity.servicePhoto.clear();
				ShopHomeaActivity.serviceUnit.clear();
				ShopHomeaActivity.serviceListNumber.clear();
				ShopHomeaActivity.menuListNumber.clear();
				ShopHomeaActivity.nums.clear();
				MenuAdapter.totalNumber = 0;
				MenuAdapter.totalMoney = 0;
				MenuAdapter.num1 = 0;

				ConfirmOrderActivity.menu.clear();

				MyOrderActivity.nameList.clear();
				MyOrderActivity.numberList.clear();
				MyOrderActivity.photoList.clear();
				MyOrderActivity.priceList.clear();
				MyOrderActivity.needMoney = null;

				ScreenManager sm = ScreenManager.getScreenManager();
				// Closes the other activities tracked by ScreenManager before the result screens
				// start.
				sm.popAllActivityExceptOne(null);
				// 跳转到我的订单界面
				Intent intent = new Intent(ZfbWebActivity.this,
						QueryOrdersActivity.class);
				// Started before the detail screen, so the detail sits on top and going back
				// reaches the order list.
				startActivity(intent);
				// 跳转到订单详情界面
				Intent intenta = new Intent(ZfbWebActivity.this,
						OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", oiid);
				bundle.putString("opentype", "2");
				bundle.putString("currentType", "zfb");
				intenta.putExtras(bundle);
				startActivity(intenta);
				// Closes through finishA, so no cancel-payment dialog appears after a successful
				// payment.
				finishA();
			}
		}
	}

	@Override
	public void finish() {
		// Every call to finish, including the default back key handling, only shows this dialog;
		// the activity closes only on confirm, after the order deletion has started.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("取消支付")
				.setMessage("您确定取消支付吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The deletion runs in the background and is not awaited; the
								// activity closes right away.
								new DeleteOrder().execute();
								finishA();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“取消”后的操作
								dialog.dismiss();
							}
						}).create(); // 创建对话框
		alertDialog.show();

	}

	/*
	 * 取消订单
	 */
	private ServiceOrderBll orderBll = new ServiceOrderBllImpl();
	/**
	 * Deletes order oiid through orderBll and reports no result back.
	 */
	private class DeleteOrder extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			orderBll.deleteOrder(oiid);
			return null;
		}
	}

	private void finishA() {
		// Calls Activity.finish directly, skipping the confirmation dialog of the overridden
		// finish.
		super.finish();
	}
}
