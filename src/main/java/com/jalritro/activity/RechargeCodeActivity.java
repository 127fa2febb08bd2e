/*
 * Lets the user scan a recharge code and submit it for the logged-in user. The scan button opens
 * CaptureActivity with request code 1, and onActivityResult keeps the returned "result" extra in a
 * field while the screen shows only a masked placeholder. The submit button runs the Recharge
 * task, which sends that field with the id, user name and phone of SplashActivity.userInfo. At the
 * same time a separate thread waits up to 15 seconds and, on timeout, closes the progress dialog
 * and shows a network error through the main-thread handler.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.RechargeDao;
import com.jalritro.DAL.impl.RechargeDaoImpl;
import com.jalritro.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 充值码
 */
public class RechargeCodeActivity extends Activity {

	private LinearLayout llRechargeReturn;//充值码界面返回按钮
	private TextView tvRechargeCode;//充值码
	private LinearLayout llScan;//扫描
	private TextView tvBtn;//提交按钮
	/**
	 * Set only by onActivityResult; the text view never holds the real code, so this field is what
	 * gets submitted.
	 */
	private String result;//充值码
	private ProgressDialog dialog;
	/**
	 * Created along with the activity on the main thread, so runnables posted to it from the
	 * watcher thread can touch the dialog and show toasts.
	 */
	private Handler handler1 = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_code);
		
		llRechargeReturn = (LinearLayout) findViewById(R.id.llRechargeReturn);
		tvRechargeCode = (TextView) findViewById(R.id.tvRechargeCode);
		llScan = (LinearLayout) findViewById(R.id.llScan);
		tvBtn = (TextView) findViewById(R.id.tvBtn);
		
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		
		llRechargeReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeCodeActivity.this.finish();
			}
		});
		
		llScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RechargeCodeActivity.this, CaptureActivity.class);
				startActivityForResult(it, 1);
			}
		});
		
		tvBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view gets text only after a scan returns a non-null result, so an empty view
				// means nothing has been scanned yet.
				if(tvRechargeCode.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(RechargeCodeActivity.this, "请扫描二维码", Toast.LENGTH_SHORT).show();
				}else{
					dialog.show();
					final Recharge task = new Recharge();
					task.execute();
					new Thread(){
						public void run() {
							try {
								// Blocks only this background thread, for at most 15000 ms; the
								// task itself is not cancelled, so onPostExecute may still run
								// after the timeout toast.
								task.get(15000,TimeUnit.MILLISECONDS);
							} catch (InterruptedException | ExecutionException e) {
								
							} catch (TimeoutException e) {
								handler1.post(new Runnable() {
									
									@Override
									public void run() {
										dialog.cancel();
										Toast.makeText(getApplicationContext(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
									}
								});
							}
						};
					}.start();
					
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 可以根据多个请求代码来作相应的操作 
		switch (requestCode){
		case 1:
			{
				if(data != null){
					result = data.getStringExtra("result");
					if(result != null){
						tvRechargeCode.setText("****************");
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class Recharge extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			RechargeDao rc = new RechargeDaoImpl();
			return rc.submitRechargeCode(result, SplashActivity.userInfo.getId(), SplashActivity.userInfo.getUserName(), SplashActivity.userInfo.getPhone());
		}
		@Override
		protected void onPostExecute(String s) {
			dialog.cancel();
			// The reply starts with a status word. When it is "true", the text after those four
			// characters is shown and the screen closes. Otherwise the first five characters are
			// dropped, e.g. "falseUsed" shows "Used".
			if(s.substring(0, 4).equalsIgnoreCase("true")){
				Toast.makeText(RechargeCodeActivity.this, s.substring(4, s.length()), Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(RechargeCodeActivity.this, s.substring(5, s.length()), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
