/*
 * Shows a user's reward figures (remaining balance, sumamount, amount and recommendation count)
 * and sends taps to related screens. onCreate reads the "islogin_flag" extra. With "0" it blanks
 * the figures and sends every exchange or recommendation tap to LoginActivity; otherwise it starts
 * GetRewardTask and wires taps to the query, exchange and recommend screens. GetRewardTask fetches
 * the figures off the main thread and fills the text views in onPostExecute. The click handlers
 * read those texts back, so they first check for a loading placeholder. The rules layout and the
 * return button behave the same on both paths.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.RecommendDao;
import com.jalritro.DAL.impl.ExchangeDaoImpl;
import com.jalritro.DAL.impl.RecommendDaoImpl;
import com.jalritro.R;
import com.jalritro.entity.Gold;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MyRewardActivity extends Activity {
	private LinearLayout returnlinearLayout,recommendedLayout,recommendLayout,exchangeLayout;
	private TextView exchangeTextView,torecommendTextView,balanceTextView,amountTextView,recommendedTextView,sumamountTextView;
	
	private String sumamount=null;
	/**
	 * Copied from the launching intent: the string "0" selects the path where figures are hidden
	 * and taps lead to login, and any other value loads the data.
	 */
	private String islogin_flag=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The launching intent must carry extras with an "islogin_flag" string, because the flag
		// is dereferenced unconditionally by equalsIgnoreCase below.
		Bundle bundle =this.getIntent().getExtras();
		islogin_flag=bundle.getString("islogin_flag");

		setContentView(R.layout.myreward);

		// Must follow setContentView, since findViewById searches the inflated myreward layout,
		// and must precede every listener assignment below.
		init();

		recommendLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRewardActivity.this,RecommendRulesActivity.class);
				MyRewardActivity.this.startActivity(intent);
			}
		});

		// Logged-out path: each of the four handlers opens LoginActivity with start_flag "1" and
		// then finishes this activity, so pressing back from login does not return to this screen.
		if(islogin_flag.equalsIgnoreCase("0")){
			recommendedTextView.setText("");
			balanceTextView.setText("——");
			exchangeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyRewardActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("start_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			torecommendTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyRewardActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("start_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			recommendedLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyRewardActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("start_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			exchangeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyRewardActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("start_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
		}else{
			// The task runs asynchronously, so the listeners attached next can fire before it
			// completes; that is why they test for the loading text.
			new GetRewardTask().execute();
			recommendedLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Until onPostExecute replaces it, the count text may still read the loading
					// placeholder, and a tap then only shows a toast; a failed load never replaces
					// the text.
					if(!recommendedTextView.getText().toString().trim().equals("加载中...")){
						Intent intent = new Intent(MyRewardActivity.this, QueryRecommendedActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("count", recommendedTextView.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(MyRewardActivity.this, "数据加载中...请稍等", Toast.LENGTH_SHORT).show();
					}
				}
			});
			exchangeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gated on recommendedTextView rather than the texts it passes; all of them
					// are filled in the same onPostExecute call, so either one marks the load as
					// done.
					if(!recommendedTextView.getText().toString().trim().equals("加载中...")){
						Intent intent = new Intent(MyRewardActivity.this, QueryExchangeActivity.class);
						Bundle bundle=new Bundle();
						// Passes the remaining balance text, the total from sumamountTextView (the
						// formatted amount), and the sumamount field (the formatted sumamount, still
						// null until a load succeeds).
						bundle.putString("balance", balanceTextView.getText().toString());
						bundle.putString("amount", sumamountTextView.getText().toString());
						bundle.putString("sumamount", sumamount);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(MyRewardActivity.this, "数据加载中...请稍等", Toast.LENGTH_SHORT).show();
					}
				}
			});

			exchangeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the displayed, already formatted balance string, for example "10.00",
					// not the numeric value.
					if(!balanceTextView.getText().toString().equals("加载中...")){
						Intent intent = new Intent(MyRewardActivity.this, ExchangeActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("balance", balanceTextView.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(MyRewardActivity.this, "数据加载中...请稍等", Toast.LENGTH_SHORT).show();
					}
				}
			});


			torecommendTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyRewardActivity.this, StartRecommendaActivity.class);
					MyRewardActivity.this.startActivity(intent);
				}
			});
		}

		returnlinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * Binds every view field that the handlers in onCreate dereference.
	 */
	public void init() {
		returnlinearLayout = (LinearLayout) findViewById(R.id.myreward_returnimgv_linearlayout);
		recommendedLayout = (LinearLayout) findViewById(R.id.myreward_recommended_linearlayout);
		recommendLayout = (LinearLayout) findViewById(R.id.myreward_recommend_linearlayout);
		exchangeLayout= (LinearLayout) findViewById(R.id.myreward_exchange_linearlayout);
		exchangeTextView= (TextView) findViewById(R.id.myreward_exchange_textview);
		torecommendTextView= (TextView) findViewById(R.id.myreward_torecommend_textview);
		balanceTextView= (TextView) findViewById(R.id.myreward_balance_textview);
		amountTextView= (TextView) findViewById(R.id.myreward_exchangedamount_textview);
		recommendedTextView= (TextView) findViewById(R.id.myreward_recommended_textview);
		sumamountTextView= (TextView) findViewById(R.id.myreward_exchangedsumamount_textview);
	}

	@Override
	protected void onPause() {
		// Reports this page leaving the foreground to Umeng analytics; it is paired with the
		// onResume call below.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Loads the current user's reward figures in the background and returns null on any failure,
	 * in which case onPostExecute leaves the screen unchanged.
	 */
	private class GetRewardTask extends AsyncTask<Void, Void, Gold> {
		@Override
		protected Gold doInBackground(Void... arg0) {
			Gold gold = null;
			new ExchangeDaoImpl();
			RecommendDao recommendDaoImpl= new RecommendDaoImpl();
			JSONObject jsonobj;
			try {
				// Uses SplashActivity.userInfo when it is set and MyCityceeaActivity.userInfo
				// otherwise; if both are null, the exception is caught below and the task yields
				// null.
				jsonobj = SplashActivity.userInfo==null? recommendDaoImpl.queryRecommendCounts(MyCityceeaActivity.userInfo.getId())
				:recommendDaoImpl.queryRecommendCounts(SplashActivity.userInfo.getId());
				gold = new Gold();
				// Each field arrives as a string and is parsed; a missing key or a non-numeric
				// value throws, and the whole result is dropped.
				gold.setAmount(Double.valueOf(jsonobj.getString("amount")));
				gold.setBalance(Double.valueOf(jsonobj.getString("balance")));// 金额
				gold.setRecommendcounts(Integer.valueOf(jsonobj.getString("count")));// 已推荐
				gold.setSumamount(Double.valueOf(jsonobj.getString("sumamount")));
				// Example: a balance of 12.5 and an amount of 2.5 leave 10.0 as the displayed
				// balance.
				gold.setBalance(gold.getBalance()-gold.getAmount()); //减去兑换金额获得可兑换金额
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return gold;
		}

		@Override
		protected void onPostExecute(Gold result) {
			super.onPostExecute(result);
			if (result != null) {

				DecimalFormat df0 = null;
				DecimalFormat df1 = null;
				DecimalFormat df3 = null;
				// Values below 1 use "0.00", so 0.5 prints "0.50" rather than ".50" and -2 prints
				// "-2.00". At 1 or above, "#.00" prints 10.0 as "10.00". The same choice is made
				// separately for each figure.
				if(result.getBalance()<1){
					df0 = new DecimalFormat("0.00");
				}else{
					df0 = new DecimalFormat("#.00");
				}
				if(result.getSumamount()<1){
					df1 = new DecimalFormat("0.00");
				}else{
					df1 = new DecimalFormat("#.00");
				}
				if(result.getAmount()<1){
					df3 = new DecimalFormat("0.00");
				}else{
					df3 = new DecimalFormat("#.00");
				}
				balanceTextView.setText(String.valueOf(df0.format(result.getBalance())));//剩余金币
				// The sumamount field keeps the formatted sumamount, which the exchange layout click
				// passes on as "sumamount".
				sumamount = String.valueOf(df1.format(result.getSumamount()));//可兑换金额
				// amountTextView shows sumamount with a " 元" suffix, while sumamountTextView on
				// the next line shows amount.
				amountTextView.setText(String.valueOf(df1.format(result.getSumamount()))+" 元");//可兑换金额
				sumamountTextView.setText(String.valueOf(df3.format(result.getAmount())));//总计兑换
				// Two spaces and 家 follow the count, so QueryRecommendedActivity receives a
				// "count" extra such as "3  家" rather than a bare number.
				recommendedTextView.setText(String.valueOf(result.getRecommendcounts())+"  家");//已推荐

			}
		}
	}

}
