/*
 * Collects a cash withdrawal request (payee, bank name, card number and amount) and checks it
 * against the balance from the balance extra. Init binds the views after setContentView, and
 * onCreate shows the balance with the same two-decimal formatting as the exchange menu. The submit
 * handler validates the fields, then sends a GoldExchange through ExchangeDao. A successful
 * application closes the screen; any failure leaves the form open with a toast.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
 * 兑换到现金
 */
public class ExchangeCashActivity extends Activity {
	private LinearLayout returnLayout = null;// 上一级
	private String balance = null;// 余额
	private TextView balanceTextView = null;// 余额
	private TextView balanceTextView01 = null;// 可兑余额
	private TextView submitTextView = null;// 提交
	private EditText cuseEditText = null; // 收款人
	private EditText banknameEditText = null; // 银行名称
	private EditText bankcardEditText = null; // 银行卡号
	private EditText moneyEditText = null; // 提交金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balance = getIntent().getExtras().getString("balance");
		setContentView(R.layout.exchangetocash);
		// Init must run after setContentView, since findViewById searches the inflated layout, and
		// before the listeners below read the fields.
		Init();
		DecimalFormat df = null;
		// Same rule as the exchange menu: 0.5 shows 0.50 and 12.3 shows 12.30.
		if (Double.valueOf(balance) < 1) {
			df = new DecimalFormat("0.00");
		} else {
			df = new DecimalFormat("#.00");
		}
		// 可兑现金额
		balanceTextView01.setText("可兑:"+ df.format(Double.valueOf(balance)) + "元");
		// 余额
		balanceTextView.setText(String.valueOf(df.format(Double.valueOf(balance))));
		// 返回
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeCashActivity.this.finish();
			}
		});
		// 提交申请
		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// All four fields must be non-empty to continue; the first empty one
					// short-circuits the rest of the check.
					if (validate(cuseEditText) && validate(bankcardEditText) && validate(banknameEditText)
							&& validate(moneyEditText)) { // 1:如果填写项不为空
						// The balance check comes before the zero check, e.g. with balance 50: 60
						// is over the balance, 0 or -5 must be above zero, and 30 is submitted. A
						// non-numeric amount throws NumberFormatException, which the outer handler
						// catches and reports with the not-empty message.
						if (Double.valueOf(moneyEditText.getText().toString()) > Double.valueOf(balance)) {
							Toast.makeText(ExchangeCashActivity.this,
									"信息填写有误,输入的金额大于可兑余额!", Toast.LENGTH_SHORT).show();
						} else if(Double.valueOf(moneyEditText.getText().toString()) <= 0) {
							Toast.makeText(ExchangeCashActivity.this,
									"信息填写有误,输入的金额须大于0!", Toast.LENGTH_SHORT).show();
						} else {
							// Status 1 and type 2 are set on the record, and ExchangeApplication
							// is given the type again as the string "2".
							GoldExchange goldExchange = new GoldExchange();
							goldExchange.setAbinf_id(String.valueOf(SplashActivity.userInfo.getId()));
							goldExchange.setStatus(1);// 审核状态
							goldExchange.setType(2);// 兑换类型,2兑换到现金
							goldExchange.setBalance(Double.valueOf(moneyEditText.getText().toString()));// 兑换额
							goldExchange.setCashuser_name(cuseEditText.getText().toString());// 收款人
							goldExchange.setBankname(banknameEditText.getText().toString());// 银行名称
							goldExchange.setBankcard_id(bankcardEditText.getText().toString());// 银行卡号
							ExchangeDao dao = new ExchangeDaoImpl();
							try {
								// Only a true result closes the screen; false keeps the entered
								// data so the user can correct it, and an exception from the call
								// shows the network toast instead of reaching the outer catch.
								boolean issuccess = dao.ExchangeApplication(goldExchange, "2");
								if (issuccess) {
									Toast.makeText(ExchangeCashActivity.this,"兑现申请成功！待审核通过即可到帐！", Toast.LENGTH_SHORT).show();
									ExchangeCashActivity.this.finish();
								} else {
									Toast.makeText(ExchangeCashActivity.this,"兑现申请失败！信息填写有误请重新填写！", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(ExchangeCashActivity.this,"网络异常，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(ExchangeCashActivity.this,"信息填写有误,不能为空请重新填写！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(ExchangeCashActivity.this,"信息填写有误,不能为空请重新填写！", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}
		});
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
	 * 初始化控件
	 */
	public void Init() {
		returnLayout = (LinearLayout) findViewById(R.id.exchangetocash_returnimgv_linearlayout);
		balanceTextView = (TextView) findViewById(R.id.exchangetocash_balance_textview);
		balanceTextView01 = (TextView) findViewById(R.id.exchangetocash_balance_textview01);
		cuseEditText = (EditText) findViewById(R.id.exchangetocash_cuse_edittext);
		banknameEditText = (EditText) findViewById(R.id.exchangetocash_bankname_edittext);
		bankcardEditText = (EditText) findViewById(R.id.exchangetocash_bankcard_edittext);
		moneyEditText = (EditText) findViewById(R.id.exchangetocash_money_edittext);
		submitTextView = (TextView) findViewById(R.id.exchangetocash_submit_textview);
	}

	/**
	 * 判断输入文本框是否为空
	 * 
	 * @param userEditText
	 * @return
	 */
	private boolean validate(EditText userEditText) {
		String text = userEditText.getText().toString();
		// Compared with equals and without trimming, so a field holding only spaces counts as
		// filled.
		if (text.equals("")) {
			return false;
		} else {
			return true;
		}
	}
}
