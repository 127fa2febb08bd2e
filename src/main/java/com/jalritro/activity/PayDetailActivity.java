/*
 * Shows one payment record, looked up by the "id" extra, and lets the user retry the outgoing
 * transfer when the record says it has not gone through. On open, initView reads the extra and
 * fetches the record on a background thread, then fills the text views, or shows a dialog that
 * closes the screen if nothing was found. The lookup also stores the id in a shared field, and
 * BankTransfer later sends that id to sb.bankPay. The retry button only becomes visible after a
 * loaded record has a status other than "1" or a retry has failed.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;
import com.jalritro.entity.PayMenu;
import com.jalritro.util.Common;

public class PayDetailActivity extends Activity {
	private ServiceOrderBll sb = new ServiceOrderBllImpl();
	private PayMenu payMenu;
	private LinearLayout payReturn;
	private TextView tvId;
	private TextView tvPayStyle;
	private TextView tvPeople;
	private TextView tvCollectionShop;
	private TextView tvAccountsReceivable;
	private TextView tvAccountNo;
	private TextView tvBank;
	private TextView tvPayMoney;
	private TextView tvTime;
	private TextView tvDeductionState;
	private TextView tvOutStatus;
	private TextView tvRequest;
	private TextView tvRemarks;
	/**
	 * Set in initView's background step and read by BankTransfer, so a retry always uses the id of
	 * the record on screen.
	 */
	private Bundle bundle = null;
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydetail);
		sb = new ServiceOrderBllImpl();
		payReturn = (LinearLayout) findViewById(R.id.pay_return_Linear);
		tvId = (TextView) findViewById(R.id.tvId);
		tvPayStyle = (TextView) findViewById(R.id.tvPayStyle);
		tvPeople = (TextView) findViewById(R.id.tvPeople);
		tvCollectionShop = (TextView) findViewById(R.id.tvCollectionShop);
		tvAccountsReceivable = (TextView) findViewById(R.id.tvAccountsReceivable);
		tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
		tvBank = (TextView) findViewById(R.id.tvBank);
		tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDeductionState = (TextView) findViewById(R.id.tvDeductionState);
		tvOutStatus = (TextView) findViewById(R.id.tvOutStatus);
		tvRequest = (TextView) findViewById(R.id.tvRequest);
		tvRemarks = (TextView) findViewById(R.id.tvRemarks);
		// The lookup starts only after every view is bound, because its onPostExecute writes into
		// them.
		new initView().execute();

		tvRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button hides while a request is in flight, so it can't be pressed twice;
				// BankTransfer shows it again if the call returns "false".
				tvOutStatus.setText("加载中...");
				tvRequest.setVisibility(View.GONE);
				new BankTransfer().execute();
			}
		});
		payReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private class initView extends AsyncTask<Void, Void, PayMenu> {

		@Override
		protected PayMenu doInBackground(Void... arg0) {
			// The launching intent must carry an "id" string; PayTreasureWebActivity puts the
			// order's oiid there.
			bundle = getIntent().getExtras();
			id = bundle.getString("id");
			payMenu = sb.getPayByOiid(id);
			return payMenu;

		}

		@Override
		protected void onPostExecute(PayMenu record) {
			// A null result means no record for this id; the dialog's only button closes the
			// screen.
			if (record == null) {
				new AlertDialog.Builder(
						PayDetailActivity.this)
						.setMessage("未查询到相关信息")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			} else {
				tvId.setText(record.getOiid());
				// Only the exact tag "1" means an Alipay payment; any other value is shown as a
				// bank payment.
				if (record.getTag().equals("1")) {
					tvPayStyle.setText("支付宝支付");
				} else {
					tvPayStyle.setText("银行支付");
				}
				tvPeople.setText(record.getUname());
				tvCollectionShop.setText(record.getSname());
				tvAccountsReceivable.setText(record.getAccountname());
				tvAccountNo.setText(record.getBankaccount());
				tvBank.setText(record.getBankname());
				tvPayMoney.setText(record.getPrice());
				tvTime.setText(Common.convertDateOther(record
						.getStatustime()));
				// Deduction state and transfer status both use "1" for success, compared as
				// strings.
				if (record.getAlipaystatus().equals("1")) {
					tvDeductionState.setText("成功");
				} else {
					tvDeductionState.setText("失败");
				}
				if (record.getStatus().equals("1")) {
					tvOutStatus.setText("成功");
				} else {
					// Any status other than "1" is shown as a network delay, and the retry button
					// is revealed.
					tvOutStatus.setText("网络延时");
					tvRequest.setVisibility(View.VISIBLE);
				}
				//为空显示--
				if(record.getRemark().equals("")){
					tvRemarks.setText("--");
				}else{
					tvRemarks.setText(record.getRemark());
				}
			}
		}

	}
	private class BankTransfer extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return sb.bankPay(id);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The `+""` keeps the log call from receiving a null message.
			Log.i("abcdefghijklmnopqrst",result+"");
			// Only the exact string "false" counts as failure; any other returned text is shown as
			// success and hides the button.
			if(result.equals("false")){
				tvOutStatus.setText("网络延时");
				tvRequest.setVisibility(View.VISIBLE);
			}else{
				tvOutStatus.setText("成功");
				tvRequest.setVisibility(View.GONE);
			}
		}
	}
}
