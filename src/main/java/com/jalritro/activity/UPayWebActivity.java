/*
 * Shows a card-payment page for one order in a WebView and, once a page reports success, records
 * the bank transfer on the server. onCreate reads the order id from the "payoiid" extra, shows the
 * dialog1 spinner and starts UPay, which fetches a pay address off the main thread and loads it
 * with a script bridge named "handler". After each page load the body is handed to
 * GetHandler.show; on success it shows a second spinner and runs BankTransfer, which calls bankPay
 * and then opens the payment info and detail screens. Leaving goes through the overridden finish,
 * which asks for confirmation and deletes the order first.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class UPayWebActivity extends Activity {

    private String payUrl;
    /**
     * 订单号
     */
    private String oiid;

    /**
     * 支付页面
     */
    private WebView wvWeb;
    /***
     * 弹出对话框
     */
    private ProgressDialog dialog;

    /***
     * 弹出对话框
     */
    private ProgressDialog dialog1;

    private LinearLayout llBack;

    /**
     * Serves both DeleteOrder, on a confirmed cancel, and BankTransfer, after a success page.
     */
    private ServiceOrderBll orderBll = new ServiceOrderBllImpl();

    /**
     * Rewritten by every GetHandler.show call from the latest page body.
     */
    private boolean isSuccess = false;

    /**
     * Once a success page sets it to "1", nothing here sets it back, so it stays "1" for the rest
     * of the activity.
     */
    private String astatus = "0";

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ufweb);
        // dialog1 covers page loading only; the transfer spinner is a separate dialog created in
        // GetHandler when payment succeeds.
        dialog1 = new ProgressDialog(this);
        dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setMessage("正在加载");
        dialog1.show();
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        try {
            // A missing extras bundle throws and is caught, leaving oiid null before the
            // overridden finish asks to cancel.
            oiid = this.getIntent().getExtras().getString("payoiid");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(UPayWebActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        llBack = (LinearLayout) this.findViewById(R.id.llBack);
        new UPay().execute();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always goes through the confirming finish, unlike the flag check in
                // UFWebActivity.
                finish();
            }
        });
    }

    /**
     * 覆写Activity类的finish()方法
     */
    @Override
    public void finish() {
        // Every finish call, including the default back-key path once the WebView has no history,
        // shows this dialog instead of closing at once.
        Dialog alertDialog = new AlertDialog.Builder(
                this).setTitle("取消支付").setMessage(
                "您确定取消支付吗？").setIcon(
                R.drawable.ic_launcher).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The delete runs in the background while the screen closes without
                        // waiting for it.
                        new DeleteOrder().execute();
                        UPayWebActivity.this.finishA();
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Closes without the confirmation, used after a confirmed cancel or after the transfer task.
     */
    private void finishA() {
        super.finish();
    }

    /**
     * The bankPay result string is not checked: the spinner closes and both screens open whatever
     * the server answered.
     */
    private class BankTransfer extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return orderBll.bankPay(oiid);
        }

        @Override
        protected void onPostExecute(String s) {
            // dialog is always created in GetHandler before this task starts, so it exists by the
            // time this runs.
            dialog.cancel();
            Intent intent = new Intent(UPayWebActivity.this, MyPayInfoActivity.class);
            UPayWebActivity.this.startActivity(intent);
            // PayDetailActivity is started last so it sits above MyPayInfoActivity.
            Intent it = new Intent(UPayWebActivity.this, PayDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", oiid);
            it.putExtras(bundle);
            UPayWebActivity.this.startActivity(it);
            UPayWebActivity.this.finishA();
        }
    }

    private class DeleteOrder extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            orderBll.deleteOrder(oiid);
            return null;
        }
    }

    /**
     * Exposed to page script as window.handler and called with the body HTML after each page load.
     */
    class GetHandler {
        public void show(String data) {
            Common.logMsg(data);
            // Each loaded page containing the success phrase reaches this branch, so every such
            // load creates a new spinner and starts another BankTransfer.
            isSuccess = data.contains("订单支付成功");
            if(isSuccess){
                astatus = "1";
                ZfbWebActivity.flag = "1";
            }
            else{
                ZfbWebActivity.flag = "0";
            }
            if (isSuccess) {
                // The page's script calls show on its own thread; the dialog and the task start on the main one.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog = new ProgressDialog(UPayWebActivity.this);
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

    /**
     * Fetches the pay address; an empty string tells onPostExecute the token or pay request
     * failed.
     */
    private class UPay extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {


            String ip = Common.getLocalIpAddress();
            String url = "http://api.shop.example/index.php?c=upaycitycee&m=upay";
            JsonService j = JsonService.getInstance();
            try {
                // The body sent is a one-element array such as [{"oiid": oiid, "ip": ip}], passed
                // to queryOperate with "1".
                String validate = j.queryToken().get("token_string");
                JSONObject sin_codeJson = new JSONObject();
                JSONObject json = new JSONObject();
                json.put("oiid", oiid);
                json.put("ip", ip);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);
                sin_codeJson.put("data", jsonArray);
                sin_codeJson.put("uid", "app");
                sin_codeJson.put("token", validate);
                Common.logMsg(url);
                JSONObject obj = JsonService.getInstance().queryOperate(url, jsonArray, "1");
                // A reply without a "data" key throws here and ends in the empty-string failure
                // value.
                payUrl = obj.getString("data");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return payUrl;
        }


        @Override
        protected void onPostExecute(String url) {
            // No pay address (the token or pay request failed): the user is told so, no blank page loads.
            if (url.equals("")) {
                dialog1.cancel();
                Toast.makeText(UPayWebActivity.this, "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
                return;
            }

            wvWeb = (WebView) UPayWebActivity.this.findViewById(R.id.wvWeb);
            wvWeb.loadUrl(url);
            wvWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = wvWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The name "handler" must match window.handler in the script injected by
            // onPageFinished.
            wvWeb.addJavascriptInterface(new GetHandler(), "handler");

            webSettings.setAllowFileAccess(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            //开启 DOM 存储功能
            webSettings.setDomStorageEnabled(true);
            //开启 Application Caches 功能
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            String appCachePath = getDir("cache", MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Back walks the WebView history first; returning false lets the activity take the key
            // and reach finish.
            wvWeb.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && wvWeb.canGoBack()) {
                            wvWeb.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
            CookieManager.getInstance().setAcceptCookie(true);
            // 在JS中调用本地java方法

            wvWeb.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After every page load the full body HTML is passed to GetHandler.show, which
                    // is how success is detected.
                    view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                    super.onPageFinished(view, url);
                }

            });
            wvWeb.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // dialog1 reappears for every navigation still in progress and hides again
                    // when a page reaches 100.
                    if (newProgress == 100) {
                        dialog1.cancel();
                        tvTitle.setText("银行卡支付");
                    } else {
                        tvTitle.setText("进入银行卡支付");
                        dialog1.show();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            super.onPostExecute(url);
        }

    }
}
