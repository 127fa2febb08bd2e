/*
 * Shows an order-confirmation screen filled from the launching Intent's extras and the saved user
 * name. It lets the user choose Alipay or UnionPay and, after a confirm dialog, creates the order
 * on a background task. PayAmount sends the on-screen service, phone, address and name, together
 * with suid, the raw amount and the logged-in user id, to sb.payAmount. Its onPostExecute reads
 * "oiid" from the JSON reply and opens the UnionPay or Alipay web screen according to payMethod.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 支付宝/银联支付界面
 */

public class PaymentActivity extends Activity {
	/**
	 * Created in onCreate and used only from PayAmount.doInBackground, off the main thread.
	 */
	private ServiceOrderBll sb = null;
	private String suid;
	private TextView tvGathering;
	private TextView payMoney;
	private TextView tvService;
	private TextView name;
	private TextView confirmAddress;
	private TextView confirmTel;
	/**
	 * The raw amount string from the extras; it is sent unformatted to payAmount and to the Alipay
	 * screen, while sm only feeds the display.
	 */
	private String smoney;
	private Double sm;
	private RadioButton rbPayTreasure;
	private RadioButton rbBankCard;
	private LinearLayout pay_return_Linear;
	private LinearLayout llPayTreasure;
	private LinearLayout llBankCard;
	private int payMethod;// 支付方式：0 支付宝，1 银联
	private Button btPayment;
	private TextView useName;
	/**
	 * Filled from the server reply in onPostExecute and passed on as "payoiid".
	 */
	private String oiid = ""; // 订单id

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		// The launching Intent must carry extras, because getExtras() is dereferenced here without
		// a check.
		suid = getIntent().getExtras().getString("suid");
		sb = new ServiceOrderBllImpl();
		tvGathering = (TextView) findViewById(R.id.tvGathering);
		payMoney = (TextView) findViewById(R.id.payMoney);
		tvService = (TextView) findViewById(R.id.tvService);
		useName = (TextView) findViewById(R.id.userName);
		name = (TextView) findViewById(R.id.name);
		confirmAddress = (TextView) findViewById(R.id.confirmAddress);
		confirmTel = (TextView) findViewById(R.id.confirmTel);
		pay_return_Linear = (LinearLayout) findViewById(R.id.pay_return_Linear);
		llPayTreasure = (LinearLayout) findViewById(R.id.llPayTreasure);
		llBankCard = (LinearLayout) findViewById(R.id.llBankCard);
		rbPayTreasure = (RadioButton) findViewById(R.id.rbPayTreasure);
		rbBankCard = (RadioButton) findViewById(R.id.rbBankCard);
		btPayment = (Button) findViewById(R.id.btPayment);
		smoney = getIntent().getExtras().getString("money");
		// A non-numeric "money" extra throws NumberFormatException here, and dividing by 1.00
		// leaves the value unchanged; for example "12.5" becomes 12.5 and is displayed as "12.50
		// ", including the trailing space from the pattern.
		sm = Double.valueOf(smoney) / 1.00;
		DecimalFormat df = new DecimalFormat("0.00 ");// 格式化小数，不足的补0
		String dff = df.format(sm);// 返回的是String类型的
		// The payee name comes from a static field, so it shows whatever ShopHomeaActivity last
		// stored there.
		tvGathering.setText(ShopHomeaActivity.spName);
		payMoney.setText(dff);
		tvService.setText(getIntent().getExtras().getString("service"));
		name.setText(getIntent().getExtras().getString("name"));
		confirmAddress.setText(getIntent().getExtras().getString("address"));
		confirmTel.setText(getIntent().getExtras().getString("tel"));

		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		// Shows an empty string if no user name was saved under "uname".
		String sname = sharedPreferences.getString("uname", "");
		useName.setText(sname);

		// 返回
		pay_return_Linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The row and its radio button each set both check states and payMethod together, so the
		// visible choice and payMethod always agree. payMethod starts at 0, so Alipay is used
		// unless the bank card is chosen.
		llPayTreasure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rbPayTreasure.setChecked(true);
				rbBankCard.setChecked(false);
				payMethod = 0;
			}
		});
		llBankCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rbPayTreasure.setChecked(false);
				rbBankCard.setChecked(true);
				payMethod = 1;
			}
		});
		rbPayTreasure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rbPayTreasure.setChecked(true);
				rbBankCard.setChecked(false);
				payMethod = 0;
			}
		});
		rbBankCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rbPayTreasure.setChecked(false);
				rbBankCard.setChecked(true);
				payMethod = 1;
			}
		});

		btPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PaymentActivity.this);
				builder.setMessage("确认提交订单？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											// Each confirmation starts a separate PayAmount task,
											// so each one makes its own payAmount call.
											new PayAmount().execute();
										}
									});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

				builder.create().show();
			}
		});
	}

	/**
	 * 生成订单
	 * 
	 */
	public class PayAmount extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// The order fields are read back from the TextViews, so the values sent are the ones
			// shown, which came from the extras. SplashActivity.userInfo must already be set.
			return sb.payAmount(tvService.getText().toString(),
					confirmTel.getText().toString(),
					confirmAddress.getText().toString(), name.getText()
							.toString(), "2", suid, "4", smoney,
					SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or malformed reply, or one without "oiid", throws here. The exception is
				// caught and printed, and no payment screen opens.
				JSONObject json = new JSONObject(result);
				oiid = json.getString("oiid");
				// Only 1 selects the UnionPay screen; any other value of payMethod opens Alipay.
				// Only the Alipay screen also receives the amount.
				if (payMethod == 1) {
					Intent intent = new Intent(PaymentActivity.this,// 银联支付
							UPayWebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("payoiid", oiid);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {// 支付宝支付
					Intent intent = new Intent(PaymentActivity.this,
							PayTreasureWebActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("payoiid", oiid);
					bundle1.putString("paymoney", smoney);
					intent.putExtras(bundle1);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

}
