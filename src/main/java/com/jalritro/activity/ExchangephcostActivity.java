/*
 * Collects a request to exchange the gold balance for mobile phone credit. The request holds a
 * phone number, an amount and one of three carriers picked by radio buttons. onCreate reads the
 * "balance" extra, shows it formatted, and registers this activity as the listener for all three
 * buttons. onCheckedChanged records the chosen carrier in operators and recolours the buttons. The
 * submit handler requires a valid amount, a phone number and a chosen carrier, then sends a
 * GoldExchange of type 1 through ExchangeDao.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
 * 移动话费金币兑换
 * </p>
 * 
 */
public class ExchangephcostActivity extends Activity implements
		OnCheckedChangeListener {

	/** 可兑余额文本框 */
	private TextView balanceTextView = null;
	/** 可兑余额文本框01 */
	private TextView balancetTextView01 = null;
	/** 点击提交按钮Id */
	private TextView submitTextView = null;
	/** 手机号编辑框 */
	private EditText cphoneEditText = null;
	/** 话费金额编辑框 */
	private EditText balanceEditText = null;
	/** 返回图标Id */
	private LinearLayout returnLayout = null;
	/** 移动单选按钮 */
	private RadioButton radioButton01;
	/** 电信单选按钮 */
	private RadioButton radioButton02;
	/** 联通单选按钮 */
	private RadioButton radioButton03;
	/**
	 * Stays null until a carrier button is checked, and a null value blocks submission with the
	 * empty-field toast.
	 */
	private String operators = null;
	/**
	 * Raw balance extra string; it must parse as a double, because onCreate and the submit checks
	 * call Double.valueOf on it.
	 */
	private String balance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balance = this.getIntent().getExtras().getString("balance");
		this.setContentView(R.layout.exchangephonecost);
		Init();
		// Registering after Init matters, because the radio button fields are null until Init
		// runs.
		radioButton01.setOnCheckedChangeListener(this);
		radioButton02.setOnCheckedChangeListener(this);
		radioButton03.setOnCheckedChangeListener(this);
		DecimalFormat df;
		// The formatting rule is the same as in the agent form: below 1 it keeps a leading zero
		// (0.5 becomes "0.50"), and otherwise it shows two decimals (8 becomes "8.00").
		if (Double.valueOf(balance) < 1) {
			df = new DecimalFormat("0.00");
		} else {
			df = new DecimalFormat("#.00");
		}
		this.balanceTextView.setText(String.valueOf(df.format(Double
				.valueOf(balance))));
		this.balancetTextView01.setText("可兑:"
				+ df.format(Double.valueOf(balance)) + "元");
		this.returnLayout = (LinearLayout) findViewById(R.id.exchangephonecost_returnimgv_linearlayout);
		this.returnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExchangephcostActivity.this.finish();
			}
		});
		this.submitTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Order of checks: amount pattern (such as "20", "20." or ".5"), non-empty phone,
				// carrier chosen; any failure shows the same empty-field toast. The pattern is
				// evaluated first, so an empty amount fails there.
				if (balanceEditText.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") && validate(cphoneEditText) && operators != null) {
					// Range check: the amount must not exceed the balance and must be above zero.
					// For example, with balance 30, "30" passes, while "30.01" and "0" are
					// rejected.
					if (Double.valueOf(balanceEditText.getText().toString()) > Double
							.valueOf(balance)) {
						Toast.makeText(ExchangephcostActivity.this,
								"信息填写有误,输入的金额大于可兑余额!", Toast.LENGTH_SHORT)
								.show();
					} else if (Double.valueOf(balanceEditText.getText()
							.toString()) <= 0) {
						Toast.makeText(ExchangephcostActivity.this,
								"信息填写有误,输入的金额小于0!", Toast.LENGTH_SHORT).show();
					} else {
						GoldExchange goldExchange = new GoldExchange();
						goldExchange.setAbinf_id(String
								.valueOf(SplashActivity.userInfo.getId()));
						goldExchange.setStatus(1);
						// Type 1 is also passed as the string "1" to ExchangeApplication below;
						// the carrier name and phone number go into the object.
						goldExchange.setType(1);
						goldExchange.setBalance(Double
								.valueOf(balanceEditText.getText().toString()));
						goldExchange.setOperators(operators);
						goldExchange.setCphone(cphoneEditText.getText()
								.toString());
						ExchangeDao dao = new ExchangeDaoImpl();
						try {
							// Runs synchronously in the click handler. A false result keeps the
							// form open, and an exception shows the network toast.
							boolean issuccess = dao.ExchangeApplication(
									goldExchange, "1");
							if (issuccess) {
								Toast.makeText(ExchangephcostActivity.this,
										"兑现申请成功！待审核通过即可到帐！", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(ExchangephcostActivity.this,
										"兑现申请失败！信息填写有误请重新填写！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ExchangephcostActivity.this, "网络异常，请重试",
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					Toast.makeText(ExchangephcostActivity.this,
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

	/** 选择不同运营商 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each selection change also fires with isChecked false for the button being cleared;
		// those calls are ignored, so only the newly checked button updates the state.
		if (isChecked) {
			// Gives the checked button white text and the other two the shared accent colour, then
			// stores that carrier's name as operators.
			switch (buttonView.getId()) {
			case R.id.exchangephonecost_yidong_rabt:
				radioButton01.setTextColor(Color.parseColor("#ffffff"));
				operators = "移动";
				radioButton02.setTextColor(Color.parseColor("#FD6F03"));
				radioButton03.setTextColor(Color.parseColor("#FD6F03"));
				break;
			case R.id.exchangephonecost_dianxin_rabt:
				radioButton02.setTextColor(Color.parseColor("#ffffff"));
				radioButton01.setTextColor(Color.parseColor("#FD6F03"));
				radioButton03.setTextColor(Color.parseColor("#FD6F03"));
				operators = "电信";
				break;
			case R.id.exchangephonecost_liantong_rabt:
				radioButton03.setTextColor(Color.parseColor("#ffffff"));
				radioButton02.setTextColor(Color.parseColor("#FD6F03"));
				radioButton01.setTextColor(Color.parseColor("#FD6F03"));
				operators = "联通";
				break;
			}
		}
	}

	/** 初始化控件 */
	public void Init() {
		this.balanceTextView = (TextView) findViewById(R.id.exchangephoecost_balance_textview);
		this.balancetTextView01 = (TextView) findViewById(R.id.exchangephoecost_balance_textview01);
		this.cphoneEditText = (EditText) findViewById(R.id.exchangephoecost_phonenum_edittext);
		this.balanceEditText = (EditText) findViewById(R.id.exchangephoecost_money_edittext);
		this.submitTextView = (TextView) findViewById(R.id.exchangephoecost_submit_textview);
		this.radioButton01 = (RadioButton) findViewById(R.id.exchangephonecost_yidong_rabt);
		this.radioButton02 = (RadioButton) findViewById(R.id.exchangephonecost_dianxin_rabt);
		this.radioButton03 = (RadioButton) findViewById(R.id.exchangephonecost_liantong_rabt);
	}

	/**
	 * 验证编辑框不能为空
	 * 
	 * @param userEditText
	 * @return
	 */
	private boolean validate(EditText userEditText) {
		// Only an exact empty string is rejected; whitespace passes.
		if (userEditText.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}

}
