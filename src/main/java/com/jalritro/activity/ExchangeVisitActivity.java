/*
 * Collects a cash-out request paid out through an agent. The request holds the agent's name, phone
 * and an amount, and the amount is checked against a balance passed in as the "balance" Intent
 * extra. onCreate formats and shows that balance and wires the controls through Init. The submit
 * handler then validates the fields, builds a GoldExchange of type 3 and sends it through
 * ExchangeDao. A successful application closes the screen; a rejected or failed one leaves the
 * form open with a toast.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.ExchangeDao;
import com.jalritro.DAL.impl.ExchangeDaoImpl;
import com.jalritro.R;
import com.jalritro.entity.GoldExchange;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * <p>
 * 家访金币兑换
 * </p>
 * 
 */
public class ExchangeVisitActivity extends Activity {

	/** 可兑余额文本框 */
	private TextView balanceTextView = null;
	/** 可兑余额文本框2 */
	private TextView balanceTextView2 = null;
	/** 点击提交按钮Id */
	private TextView submitTextView = null;
	/** 代办人姓名编辑框 */
	private EditText cuserEditText = null;
	/** 代办费金额编辑框 */
	private EditText moneyEditText = null;
	/** 代办手机号编辑框 */
	private EditText phonenumEditText = null;
	/** 返回图标Id */
	private LinearLayout returnLinearLayout = null;
	/**
	 * Balance as the raw extra string; it is parsed with Double.valueOf on every use and must be
	 * numeric, or onCreate throws.
	 */
	private String balance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balance = this.getIntent().getExtras().getString("balance");
		this.setContentView(R.layout.visitexchange);
		// Init must run after setContentView so findViewById can resolve the views, and before the
		// balance text views are used below.
		Init();
		DecimalFormat df;
		// Below 1 the "0.00" pattern keeps a leading zero, so 0.5 shows as "0.50" instead of
		// ".50". At 1 and above "#.00" is used, so 12.3 shows as "12.30".
		if (Double.valueOf(balance) < 1) {
			df = new DecimalFormat("0.00");
		} else {
			df = new DecimalFormat("#.00");
		}
		this.balanceTextView.setText(String.valueOf(df.format(Double
				.valueOf(balance))));
		this.balanceTextView2.setText("可兑:" + df.format(Double.valueOf(balance))
				+ "元");

		this.returnLinearLayout = (LinearLayout) findViewById(R.id.visitexchange_returnimgv_linearlayout);
		this.returnLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeVisitActivity.this.finish();
			}
		});

		this.submitTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The amount must match digits with an optional fraction or a bare fraction. So
				// "12", "12.", "3.75" and ".5" pass, while "", "-1" and "1e3" fall through to the
				// empty-field toast.
				if (validate(cuserEditText) && validate(phonenumEditText)
						&& moneyEditText.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
					if (Double.valueOf(moneyEditText.getText().toString()) > Double
							.valueOf(balance)) {
						Toast.makeText(ExchangeVisitActivity.this,
								"信息填写有误,输入的金额大于可兑余额!", Toast.LENGTH_SHORT)
								.show();
					} else if (Double.valueOf(moneyEditText.getText()
							.toString()) <= 0) {
						Toast.makeText(ExchangeVisitActivity.this,
								"信息填写有误,输入的金额小于0!", Toast.LENGTH_SHORT).show();
					} else {
						GoldExchange goldExchange = new GoldExchange();
						goldExchange.setAbinf_id(String
								.valueOf(SplashActivity.userInfo.getId()));
						// Status 1 and type 3 mark this request, and the same type is passed as
						// "3" to ExchangeApplication.
						goldExchange.setStatus(1);
						goldExchange.setType(3);
						goldExchange.setCashuser_name(cuserEditText.getText()
								.toString());
						goldExchange.setBalance(Double.valueOf(moneyEditText
								.getText().toString()));
						goldExchange.setContact(phonenumEditText.getText()
								.toString());
						ExchangeDao dao = new ExchangeDaoImpl();
						try {
							// Called directly in the click handler, and any exception it throws is
							// reported as a network error toast.
							boolean issuccess = dao.ExchangeApplication(
									goldExchange, "3");
							if (issuccess) {
								Toast.makeText(ExchangeVisitActivity.this,
										"兑现申请成功！待审核通过即可到帐！", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(ExchangeVisitActivity.this,
										"兑现申请失败！信息填写有误请重新填写！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ExchangeVisitActivity.this, "网络异常，请重试",
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					Toast.makeText(ExchangeVisitActivity.this,
							"信息填写有误,不能为空请重新填写！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 统计时长，页面切换 */
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/** 统计时长，页面切换 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

	}

	/** 初始化控件 */
	public void Init() {
		this.balanceTextView = (TextView) findViewById(R.id.visitexchange_balance_textview);
		this.balanceTextView2 = (TextView) findViewById(R.id.visitexchange_money_textview);
		this.submitTextView = (TextView) findViewById(R.id.visitexchange_submit_textview);
		this.cuserEditText = (EditText) findViewById(R.id.visitexchange_cuser_edittext);
		this.phonenumEditText = (EditText) findViewById(R.id.visitexchange_phonenum_edittext);
		this.moneyEditText = (EditText) findViewById(R.id.visitexchange_money_edittext);
	}

	/**
	 * 验证编辑框不能为空
	 * 
	 * @param userEditText
	 * @return
	 */
	private boolean validate(EditText userEditText) {
		// Only an exact empty string fails, so a field holding just spaces counts as filled.
		if (userEditText.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}

}
