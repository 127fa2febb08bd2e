/*
 * Shows one exchange order taken from MyExchangeListActivity.list at the position passed in the
 * "index" extra. The order's Map values fill the text views, and a non-blank "othertime" value is
 * parsed as JSON into a countdown line. Only orders whose status is "待收货" show the confirm button,
 * which runs ConfirmInfo to call OrderDao.confirmOrder off the UI thread. The screen then closes,
 * and finish always relaunches MyExchangeListActivity.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.OrderDao;
import com.jalritro.DAL.impl.OrderDaoImpl;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class ShopExchangeDetailActivity extends Activity{

	private TextView tvCode, tvSubmitDate, tvName, tvExchangePrice, tvAmount, tvTotalPrice, tvType, tvCurrentStatus, tvOtherTime;
	private LinearLayout llExchangeDetailReturn;
	private Button btnConfirm;
	
	/**
	 * Position in MyExchangeListActivity.list. It arrives as a String extra, so a missing or
	 * non-numeric value throws here.
	 */
	private int index;
	
	/**
	 * Keys read are code, time, cname, price, amount, totalprice, type, status, othertime, id,
	 * ocid and commodity_id. Each must be non-null, because toString is called on it.
	 */
	private Map map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopexchangedetail);
		
		index = Integer.parseInt(getIntent().getExtras().getString("index"));
		
		llExchangeDetailReturn = (LinearLayout)findViewById(R.id.llExchangeDetailReturn);
		tvCode = (TextView)findViewById(R.id.tvCode);
		tvSubmitDate = (TextView)findViewById(R.id.tvSubmitDate);
		tvName = (TextView)findViewById(R.id.tvName);
		tvExchangePrice = (TextView)findViewById(R.id.tvExchangePrice);
		tvAmount = (TextView)findViewById(R.id.tvAmount);
		tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
		tvType = (TextView)findViewById(R.id.tvType);
		tvCurrentStatus = (TextView)findViewById(R.id.tvCurrentStatus);
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		tvOtherTime = (TextView)findViewById(R.id.tvOtherTime);
		
		// Depends on the list still holding the same rows as when the index was chosen; an index
		// past its end throws.
		map = MyExchangeListActivity.list.get(index);
		
		tvCode.setText(map.get("code").toString());
		tvSubmitDate.setText(map.get("time").toString());
		tvName.setText(map.get("cname").toString());
		tvExchangePrice.setText(map.get("price").toString());
		tvAmount.setText(map.get("amount").toString());
		tvTotalPrice.setText(map.get("totalprice").toString());
		tvType.setText(map.get("type").toString());
		tvCurrentStatus.setText(map.get("status").toString());
		
		String time = map.get("othertime").toString();
		// A blank value leaves the countdown view untouched. Otherwise day, hour, min and sec must
		// all be present: {"day":"1","hour":"2","min":"3","sec":"4"} shows "（倒计时：1天2小时3分4秒）". A
		// parse failure is only logged.
		if(time.trim().length() != 0){
			try {
				JSONObject json = new JSONObject(time);
				tvOtherTime.setText("（倒计时：" + json.getString("day") + "天" + json.getString("hour") + "小时" + json.getString("min") + "分" + json.getString("sec") + "秒）");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The status must match exactly; any other text hides the button.
		if(map.get("status").toString().equals("待收货")) {
			btnConfirm.setVisibility(View.VISIBLE);
		} else {
			btnConfirm.setVisibility(View.GONE);
		}
		
		llExchangeDetailReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One confirm: the screen closes when it is answered.
				btnConfirm.setEnabled(false);
				ConfirmInfo ci = new ConfirmInfo();
				ci.execute();
			}
		});
		
	}
	
	@Override
	public void finish() {
		// Every exit, including the back arrow and the end of a confirm, starts the list screen
		// before this one closes.
		Intent intent = new Intent(this, MyExchangeListActivity.class);
		startActivity(intent);
		super.finish();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	
	/**
	 * Sends the confirm for the shown order on a background thread and reports the result on the
	 * UI thread.
	 */
	private class ConfirmInfo extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			OrderDao od = new OrderDaoImpl();
			// The ids are read from the shared map when the task runs.
			return od.confirmOrder(map.get("id").toString(), map.get("ocid").toString(), "2", map.get("commodity_id").toString());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The screen closes whether the confirm succeeded or failed.
			if(result) {
				// The result is unboxed here, so confirmOrder must not return null.
				Toast.makeText(ShopExchangeDetailActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShopExchangeDetailActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
			}
			finish();
			super.onPostExecute(result);
		}
		
	}
}
