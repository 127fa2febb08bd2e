/*
 * Shows the signed-in user's wallet: the balance, income and spending totals and a list of
 * transactions for a date range, plus a bottom dialog of recharge options. onCreate binds the
 * views and fills in the default range, from the first day of this month to today, both as display
 * text and as epoch-second strings in startTime and endTime. onResume and the search button each
 * start a TransactionRecords task that runs the query in the background using those two fields. A
 * watcher thread waits up to 15 seconds for the task; on timeout it closes the spinner and
 * finishes the activity. onPostExecute refills the parallel lists that back the list adapter and
 * writes the totals.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.RechargeDao;
import com.jalritro.DAL.impl.RechargeDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.TransactionAdapter;
import com.jalritro.entity.Transaction;
import com.jalritro.util.WheelViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * All click handling goes through onClick, which switches on the clicked view's id.
 */
public class MyWalletActivity extends Activity implements View.OnClickListener {

	private LinearLayout llMyWalletReturn; // 返回按钮
	private TextView tvWalletBalance; // 钱包余额
	private TextView tvIncome; // 收入
	private TextView tvDisbursement; // 支出
	private TextView tvRecharge; // 充值
	private TextView tvStartTime; // 开始时间
	private TextView tvEndTime; // 结束时间
	private TextView tvSearch; // 搜索按钮
	private TransactionAdapter transactionAdapter; // 适配器
	private ListView lvBusiness;
	private AlertDialog walletDialog = null; // 充值弹出框
	private ProgressDialog dialog;
	private Handler handler1 = new Handler();
	private String startTime; // 开始时间
	private String endTime; // 结束时间

	private TextView tvZFB; // 支付宝
	private TextView tvBankCard; // 银行卡
	private TextView tvRechargeCode; // 充值码

	private TextView tvCancel; // 取消

	/**
	 * Parallel lists, where index i of each describes the same transaction; the adapter holds
	 * these same list objects, so they are cleared and refilled in place rather than replaced.
	 */
	private List<String> money = new ArrayList<String>();
	private List<String> balance = new ArrayList<String>();
	private List<String> type = new ArrayList<String>();
	private List<String> time = new ArrayList<String>();

	/**
	 * Filled with one copy of the first record's totals per row, though only element 0 is ever
	 * read.
	 */
	private List<String> pbalance = new ArrayList<String>();
	private List<String> inbalance = new ArrayList<String>();
	private List<String> outbalance = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet);
		llMyWalletReturn = (LinearLayout) findViewById(R.id.llMyWalletReturn);
		tvRecharge = (TextView) findViewById(R.id.tvRecharge);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		lvBusiness = (ListView) findViewById(R.id.lvBusiness);
		tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
		tvIncome = (TextView) findViewById(R.id.tvIncome);
		tvDisbursement = (TextView) findViewById(R.id.tvDisbursement);
		tvRecharge.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		llMyWalletReturn.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		// A single spinner shared by every query; the back key can dismiss it, but touching
		// outside cannot.
		dialog = new ProgressDialog(MyWalletActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");// 设置日期格式
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy/MM/dd 00:00:00");
		Calendar cal_1 = Calendar.getInstance();
		tvEndTime.setText(df.format(cal_1.getTime()));
		// Milliseconds are divided by 1000 and turned into a string, so 1700000000123 ms becomes
		// "1700000000".
		endTime = cal_1.getTime().getTime() / 1000 + "";

		cal_1.add(Calendar.MONTH, 0);
		// Moves the calendar to day 1 of the current month, which becomes the default start date.
		cal_1.set(Calendar.DAY_OF_MONTH, 1);
		tvStartTime.setText(df.format(cal_1.getTime()));
		try {
			// Parses the displayed start date at midnight to get its epoch seconds; if parsing
			// fails, the exception is only printed.
			startTime = dfs.parse(tvStartTime.getText().toString() + " 00:00:00").getTime() / 1000 + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 显示时间滑轮的方法
	 */

	private void showWheelDate(TextView tvWheelTime) {
		// The picker is given the view's current text and then the view itself.
		WheelViewUtil w1 = new WheelViewUtil(tvWheelTime.getText().toString(), 1, MyWalletActivity.this);
		w1.showWheel(tvWheelTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearch: // 搜索按钮
			// dateValidate leaves the raw date text in startTime and endTime, so this block turns
			// them into epoch seconds covering whole days, from 00:00:00 on the start day to
			// 23:59:59 on the end day.
			if (dateValidate()) {
				try {
					startTime = tvStartTime.getText().toString() + " 00:00:00";
					endTime = tvEndTime.getText().toString() + " 23:59:59";
					SimpleDateFormat dateformats = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); // SimpleDateFormat中大写的HH表示是24小时制，按照12小时制取则是hh
					Date dateS = dateformats.parse(startTime);
					Date dateE = dateformats.parse(endTime);
					if (dateS.getTime() > dateE.getTime()) {
						Toast.makeText(MyWalletActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_LONG).show();
					}
					// The query takes both bounds as epoch-second strings.
					startTime = dateS.getTime() / 1000 + "";
					endTime = dateE.getTime() / 1000 + "";
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.show();
				// An AsyncTask instance can be executed only once, so each search creates a new
				// one.
				final TransactionRecords task = new TransactionRecords();
				task.execute();
				// get blocks, so it waits on its own thread; on timeout it posts through handler1,
				// which was created on the main thread, because dialogs, toasts and finish must
				// run there. Interrupted and execution exceptions are swallowed.
				new Thread() {
					public void run() {
						try {
							task.get(15000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler1.post(new Runnable() {
								@Override
								public void run() {
									dialog.cancel();
									Toast.makeText(getApplicationContext(), "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
									MyWalletActivity.this.finish();
								}
							});
						}
					};
				}.start();
			}
			break;
		case R.id.llMyWalletReturn: // 返回按钮
			this.finish();
			break;
		case R.id.tvRecharge: // 充值按钮的点击事件
			recharge();
			break;
		case R.id.tvStartTime: // 开始时间
			showWheelDate(tvStartTime);
			break;
		case R.id.tvEndTime: // 结束时间
			showWheelDate(tvEndTime);
			break;
		}
	}

	/*
	 * 显示充值方式的对话框
	 */

	public void recharge() {
		// The dialog is shown first and configured afterwards; it is pinned to the bottom edge and
		// made as wide as the screen.
		walletDialog = new AlertDialog.Builder(this).create();
		walletDialog.setCanceledOnTouchOutside(false);
		walletDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = walletDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		p.width = d.getWidth(); // 宽度为屏幕宽度
		walletDialog.setInverseBackgroundForced(true);
		walletDialog.getWindow().setAttributes(p); // 设置生效
		// 加载布局
		walletDialog.getWindow().setContentView(R.layout.wallet_style);
		// 支付宝
		tvZFB = (TextView) walletDialog.findViewById(R.id.tvZFB);
		tvZFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MyWalletActivity.this, "暂无开通", Toast.LENGTH_SHORT).show();
			}
		});
		// 银行卡
		tvBankCard = (TextView) walletDialog.findViewById(R.id.tvBankCard);
		tvBankCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MyWalletActivity.this, "暂无开通", Toast.LENGTH_SHORT).show();
			}
		});
		// 充值码
		tvRechargeCode = (TextView) walletDialog.findViewById(R.id.tvRechargeCode);
		// Only the recharge-code option leads anywhere: it closes the dialog and opens
		// RechargeCodeActivity, and when the user comes back, onResume runs the query again.
		tvRechargeCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				walletDialog.cancel();
				Intent i = new Intent(MyWalletActivity.this, RechargeCodeActivity.class);
				startActivity(i);

			}
		});
		// 取消
		tvCancel = (TextView) walletDialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				walletDialog.cancel();
			}
		});
	}

	/*
	 * 日期验证
	 */
	private boolean dateValidate() {
		// Returns false, with a toast for the first failed check, when either date text is empty
		// or the start is after the end; if parsing fails, the exception is only printed and valid
		// stays true.
		boolean valid = true;
		startTime = tvStartTime.getText().toString(); // 开始时间
		endTime = tvEndTime.getText().toString(); // 结束时间
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd"); // 日期转换器
		if ("".equals(startTime)) {
			valid = false;
			Toast.makeText(MyWalletActivity.this, "请选择开始时间", Toast.LENGTH_LONG).show();
		} else if ("".equals(endTime)) {
			valid = false;
			Toast.makeText(MyWalletActivity.this, "请选择结束时间", Toast.LENGTH_LONG).show();
		} else {
			try {
				Date date1 = dateformat.parse(startTime); // 开始时间
				Date date2 = dateformat.parse(endTime); // 结束时间
				// Equal dates pass, so a one-day range is allowed.
				if (date1.getTime() > date2.getTime()) {
					valid = false;
					Toast.makeText(MyWalletActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_LONG).show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return valid;
	}

	// 查询该用户的交易流水
	private class TransactionRecords extends AsyncTask<Void, Void, List<Transaction>> {

		@Override
		protected List<Transaction> doInBackground(Void... arg0) {
			// 执行查询余额和具体的账单流水
			RechargeDao rc = new RechargeDaoImpl();
			// Reads startTime, endTime and the user id from SplashActivity at the moment it runs,
			// not when the task was created.
			return rc.queryTrade(SplashActivity.userInfo.getId(), startTime, endTime);

		}

		@Override
		protected void onPostExecute(final List<Transaction> transaction) {
			// Built over the lists before they are cleared, so it shows whatever they hold once
			// this method ends.
			transactionAdapter = new TransactionAdapter(MyWalletActivity.this, time, type, money, balance);
			money.clear();
			balance.clear();
			type.clear();
			time.clear();
			pbalance.clear();
			inbalance.clear();
			outbalance.clear();
			if (transaction != null) {
				// The first record carries the period totals; if both income and spending are "0",
				// the lists stay empty, the totals are still shown, and a "no records" toast
				// appears.
				if (!transaction.get(0).getInbalance().equalsIgnoreCase("0")
						|| !transaction.get(0).getOutbalance().equalsIgnoreCase("0")) {
					for (int i = 0; i < transaction.size(); i++) {
						money.add(transaction.get(i).getMoney());
						balance.add(transaction.get(i).getBalance());
						type.add(transaction.get(i).getType());
						time.add(transaction.get(i).getTime());

						// Each row stores record 0's totals again, so these three lists grow to
						// the same size as the transaction list.
						pbalance.add(transaction.get(0).getPbalance()); // 余额
						inbalance.add(transaction.get(0).getInbalance()); // 收入
						outbalance.add(transaction.get(0).getOutbalance()); // 支出
					}
					tvWalletBalance.setText(pbalance.get(0) + "元");
					tvIncome.setText("收入:" + inbalance.get(0));
					tvDisbursement.setText("支出:" + outbalance.get(0));
					lvBusiness.setAdapter(transactionAdapter);
					transactionAdapter.notifyDataSetChanged();
					dialog.cancel();
				} else {
					dialog.cancel();
					lvBusiness.setAdapter(transactionAdapter);
					transactionAdapter.notifyDataSetChanged();
					tvWalletBalance.setText(transaction.get(0).getPbalance() + "元");
					tvIncome.setText("收入:" + transaction.get(0).getInbalance());
					tvDisbursement.setText("支出:" + transaction.get(0).getOutbalance());
					Toast.makeText(MyWalletActivity.this, "暂无交易记录", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result is treated as a network failure, and the list and totals are left
				// as they were.
				dialog.cancel();
				Toast.makeText(MyWalletActivity.this, "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void onResume() {
		Calendar cal_1 = Calendar.getInstance();
		// Sets the upper bound to one hour past now in epoch seconds, for example 1700000000
		// becomes "1700003600"; startTime keeps the value from onCreate or the last search.
		endTime = cal_1.getTime().getTime() / 1000 + 3600 + "";

		dialog.show();
		final TransactionRecords task = new TransactionRecords();
		// Runs on every resume, including the first one after onCreate, so the wallet loads when
		// the screen opens and again when returning from the recharge screen.
		task.execute();
		new Thread() {
			public void run() {
				try {
					task.get(15000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				} catch (TimeoutException e) {
					handler1.post(new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
							Toast.makeText(getApplicationContext(), "网络繁忙，请重试", Toast.LENGTH_SHORT).show();
							MyWalletActivity.this.finish();
						}
					});
				}
			};
		}.start();
		super.onResume();
	}
}
