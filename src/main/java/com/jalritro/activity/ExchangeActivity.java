/*
 * Shows the user's balance, taken from the balance extra, and offers three exchange targets: cash,
 * phone credit and visits. The balance is copied once into a Bundle that every target screen
 * receives. Page pause and resume are reported to the Umeng analytics agent.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 兑换主界面
 */
public class ExchangeActivity extends Activity {
	private String amount;
	private String sumamount;
	private LinearLayout returnLayout = null;// 上一级
	private LinearLayout linearLayout01,linearLayout02,linearLayout03;
	private String balance = null;//余额
	private TextView balancetTextView = null;//余额
	/**
	 * Built once in onCreate and reused by all three click handlers, so each target screen gets
	 * the same balance string.
	 */
	private Bundle bundle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window feature requests only before content is set, so the title is
		// removed ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balance = getIntent().getExtras().getString("balance");
		bundle = new Bundle();
		bundle.putString("balance", balance);
		setContentView(R.layout.exchange);
		//初始化控件
		returnLayout = (LinearLayout)findViewById(R.id.myreward_returnimgv_linearlayout);
		balancetTextView = (TextView)findViewById(R.id.exchange_balance_textview);
		DecimalFormat df = null;
		// Below 1 the pattern "0.00" keeps the leading zero, e.g. 0.5 shows 0.50, where "#.00"
		// would give .50; from 1 up "#.00" shows two decimals, e.g. 12.3 shows 12.30.
		if(Double.valueOf(balance) < 1){
			df = new DecimalFormat("0.00");
		}else{
			df = new DecimalFormat("#.00");
		}
		balancetTextView.setText(String.valueOf(df.format(Double.valueOf(balance))));//余额
		//返回
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExchangeActivity.this.finish();
			}
		});
		//初始化线性布局控件
		linearLayout01 = (LinearLayout)findViewById(R.id.exchange_cash_linearlayout);
		linearLayout02 = (LinearLayout)findViewById(R.id.exchange_phonecost_linearlayout);
		linearLayout03 = (LinearLayout)findViewById(R.id.exchange_visit_linearlayout);
		//兑换到现金
		linearLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this,ExchangeCashActivity.class);
				intent.putExtras(bundle);
				ExchangeActivity.this.startActivity(intent);
			}
		});
		//兑换到话费
		linearLayout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this,ExchangephcostActivity.class);
				intent.putExtras(bundle);
				ExchangeActivity.this.startActivity(intent);
			}
		});
		//兑换到拜访
		linearLayout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this,ExchangeVisitActivity.class);
				intent.putExtras(bundle);
				ExchangeActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	protected void onPause() { 
	    // Paired with the call in onResume so the analytics agent can track each visit to this
	    // page.
	    MobclickAgent.onPause(this); 
	    super.onPause(); 
	}

	@Override
	protected void onResume() { 
	    MobclickAgent.onResume(this); 
	    super.onResume(); 
	}

}
