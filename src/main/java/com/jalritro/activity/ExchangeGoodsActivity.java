/*
 * Lets the user exchange gold coins for a number of units of one goods item. The item's id, name,
 * unit value and per-unit coin cost arrive as Intent extras. The plus and minus buttons keep a
 * running count and a coin total in their TextViews, and the submit handler reads those texts
 * back. Submission checks the total against the static coin balance in PhoneMallActivity and the
 * stock in GoodsDetailActivity, then runs SubmitOrder off the main thread. Whatever the order
 * result, the activity then finishes and moves to a coupon screen chosen by MyIconActivity.flag.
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

public class ExchangeGoodsActivity extends Activity {
	private TextView tvIconNum, tvShopUnit, tvShopCount, tvNeedIcon,
			tvTotalIcon, tvShopName;
	private Button btnShopPlus, btnShopMinus, btnSubmit;
	private LinearLayout llExchangeReturn;
	/**
	 * Goods id copied from the "id" extra; SubmitOrder reads the same value again from bundle
	 * rather than from this field.
	 */
	private String id;
	/**
	 * Kept as a field because the listeners and SubmitOrder read the "unit" and "id" extras from
	 * it after onCreate returns.
	 */
	private Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangegoods);
		bundle = getIntent().getExtras();
		// Intent extras are required; with no extras bundle is null and this line throws.
		id = bundle.getString("id");
		tvIconNum = (TextView) findViewById(R.id.tvIconNum);
		tvShopUnit = (TextView) findViewById(R.id.tvShopUnit);
		tvShopCount = (TextView) findViewById(R.id.tvShopCount);
		btnShopPlus = (Button) findViewById(R.id.btnShopPlus);
		btnShopMinus = (Button) findViewById(R.id.btnShopMinus);
		tvNeedIcon = (TextView) findViewById(R.id.tvNeedIcon);
		tvTotalIcon = (TextView) findViewById(R.id.tvTotalIcon);
		llExchangeReturn = (LinearLayout) findViewById(R.id.llExchangeReturn);
		tvShopName = (TextView) findViewById(R.id.tvShopName);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		llExchangeReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvIconNum.setText("可用" + PhoneMallActivity.iconCount + "金币");
		// The "need" extra must be an integer string, because the plus, minus and submit handlers
		// parse these texts with Integer.parseInt.
		tvShopUnit.setText(bundle.getString("unit") + "元/张");
		tvNeedIcon.setText(bundle.getString("need"));
		// The total starts at one unit's cost whatever the initial count text is, so later clicks
		// shift it by whole units from that starting point.
		tvTotalIcon.setText(bundle.getString("need"));
		tvShopName.setText(bundle.getString("name"));
		// 添加按钮
		btnShopPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The TextViews hold the only state here: each click parses count and total, adds
				// one and one unit's cost, and writes them back. For example, with need 50 the
				// total goes 50, 100, 150.
				tvShopCount.setText(String.valueOf(Integer.parseInt(tvShopCount
						.getText().toString()) + 1));
				tvTotalIcon.setText(String.valueOf(Integer
						.parseInt(tvTotalIcon.getText().toString())
						+ Integer.parseInt(tvNeedIcon.getText().toString())));
			}
		});
		// 减按钮
		btnShopMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrementing stops only when the count text is exactly "0"; each allowed click
				// takes one unit's cost off the total.
				if (!tvShopCount.getText().toString().trim().equals("0")) {
					tvShopCount.setText(String.valueOf(Integer
							.parseInt(tvShopCount.getText().toString()) - 1));
					tvTotalIcon.setText(String.valueOf(Integer
							.parseInt(tvTotalIcon.getText().toString())
							- Integer.parseInt(tvNeedIcon.getText().toString())));
				}
			}
		});
		// 提交订单
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order, and the first failure shows its toast and stops:
				// coin balance below total, count below 1, count above the remaining stock in
				// GoodsDetailActivity.anotherCount.
				if (Integer.parseInt(PhoneMallActivity.iconCount) < Integer
						.parseInt(tvTotalIcon.getText().toString())) {
					Toast.makeText(ExchangeGoodsActivity.this,
							"可用金币小于所需金币，无法进行兑换...", Toast.LENGTH_SHORT)
							.show();
				} else if (Integer.parseInt(tvShopCount.getText().toString()) < 1) {
					Toast.makeText(ExchangeGoodsActivity.this, "兑换数量不能小于1个",
							Toast.LENGTH_SHORT).show();

				} else if (Integer.parseInt(tvShopCount.getText().toString()) > GoodsDetailActivity.anotherCount) {
					Toast.makeText(ExchangeGoodsActivity.this,
							"商品剩余个数不足...无法进行兑换", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExchangeGoodsActivity.this, "兑换中...",
							Toast.LENGTH_SHORT).show();
					// A new task is created on each click, because an AsyncTask instance can be
					// executed only once.
					new SubmitOrder().execute();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// The analytics pause call is made before super, which mirrors onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// 添加订单的异步任务
	private class SubmitOrder extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			OrderDao od = new OrderDaoImpl();
			// Runs on the background thread and reads the count and total texts as they are at
			// that moment. It passes the user id, the total (in three positions), the count, the
			// goods id and the unit, with fixed literals in the remaining positions.
			return od.addOrder(SplashActivity.userInfo.getId(), tvTotalIcon
					.getText().toString(), "", "0", tvShopCount.getText()
					.toString(), bundle.getString("id"), tvTotalIcon.getText()
					.toString(), tvTotalIcon.getText().toString(), "1", "0",
					"0", "", bundle.get("unit").toString());

		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// The boolean from addOrder only selects the toast; navigation below happens either
			// way.
			if (aBoolean) {
				Toast.makeText(ExchangeGoodsActivity.this, "兑换成功",
						Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(ExchangeGoodsActivity.this, "兑换失败",
						Toast.LENGTH_SHORT).show();
			}
			// A flag value of "0" opens MyCardCoupon. Any other value returns to
			// UseCardCouponActivity, and CLEAR_TOP with SINGLE_TOP reuses an existing instance on
			// the back stack instead of stacking a new one.
			if (MyIconActivity.flag.equals("0")) {
				Intent intent = new Intent(ExchangeGoodsActivity.this,
						MyCardCoupon.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(ExchangeGoodsActivity.this,
						UseCardCouponActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			super.onPostExecute(aBoolean);
		}
	}
}
