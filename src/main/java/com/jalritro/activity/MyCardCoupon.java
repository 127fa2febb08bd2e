/*
 * Shows the signed-in user's card coupons in a grid and loads them again each time the screen
 * resumes. SeeCardCoupon fetches the coupons off the main thread for the id in
 * SplashActivity.userInfo. Its result is flattened into string maps in card_list, which back a new
 * CardCouponAdapter. A blocking spinner covers the first load, and both exits go back to
 * FirstActivity with tabIndex set to 3.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.Bll.CardBll;
import com.jalritro.Bll.impl.CardBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.CardCouponAdapter;
import com.jalritro.entity.CardCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCardCoupon extends Activity {
	private GridView gvCardCoupon;// 卡券排列的网格
	private LinearLayout llCardCouponReturn;
	/**
	 * Reused for every load: each task result clears it and refills it, so the grid never shows
	 * stale and new rows together.
	 */
	private List<Map> card_list = new ArrayList<Map>();// 保存卡券的数据列表
	private CardCouponAdapter cardAdapter;// 卡券适配器
	private ProgressDialog cardDialog;// 加载对话框
	private TextView tvSeeGold;// 蘑豆转化


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_coupon);
		gvCardCoupon = (GridView) findViewById(R.id.gvCardCoupon);
		llCardCouponReturn = (LinearLayout) findViewById(R.id.llCardCouponReturn);
		tvSeeGold = (TextView) findViewById(R.id.tvSeeGold);
		cardDialog = new ProgressDialog(this);
		cardDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be dismissed by the user; only the task's onPostExecute closes it, on
		// both the success and the null branch.
		cardDialog.setCancelable(false);
		cardDialog.setCanceledOnTouchOutside(false);
		cardDialog.setMessage("正在加载，请稍后");
		cardDialog.show();
		// onResume also starts a task, and it runs right after onCreate, so a fresh launch issues
		// two loads while each return to this screen issues one.
		new SeeCardCoupon().execute();
		llCardCouponReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static tab index is set before FirstActivity starts, the same value the back
				// key sets, so both exits lead to the same place.
				FirstActivity.tabIndex=3;
				Intent i=new Intent(MyCardCoupon.this,FirstActivity.class);
				startActivity(i);
				finish();
			}
		});
		tvSeeGold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyCardCoupon.this,MyIconActivity.class);
				Bundle bd=new Bundle();
				// The extra "flag" is passed as the string "0", not a number.
				bd.putString("flag", "0");
				i.putExtras(bd);
				startActivity(i);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back does what the return row does, and super.onKeyDown is skipped for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FirstActivity.tabIndex=3;
			Intent i=new Intent(this,FirstActivity.class);
			startActivity(i);
			finish();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
	@Override
	protected void onResume() {
		new SeeCardCoupon().execute();
		super.onResume();
	}

	/**
	 * 该类是用来获取卡券信息的异步任务
	 * 
	 */
	private class SeeCardCoupon extends AsyncTask<Void, Void, List<CardCoupon>> {

		@Override
		protected List<CardCoupon> doInBackground(Void... params) {
			CardBll cb = new CardBllImpl();
			// SplashActivity.userInfo must be non-null here; the id is sent to
			// CardBllImpl.getCardInfo on the background thread.
			return cb.getCardInfo(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<CardCoupon> card) {
			card_list.clear();
			if (card != null) {
				for (int i = 0; i < card.size(); i++) {
					Map map = new HashMap();
					// Every getter must return non-null, because toString() is called on each of
					// the nine values stored under their string keys.
					map.put("name", card.get(i).getName().toString());
					map.put("fprice", card.get(i).getFprice().toString());
					map.put("sprice", card.get(i).getSprice().toString());
					map.put("tag", card.get(i).getTag().toString());
					map.put("category", card.get(i).getCategory().toString());
					map.put("photo", card.get(i).getPhoto().toString());
					map.put("uid", card.get(i).getUid().toString());
					map.put("cash", card.get(i).getCash().toString());
					map.put("balance", card.get(i).getBalance().toString());
					card_list.add(map);
				}
				// A new adapter is built over card_list on each successful load instead of
				// notifying the old one.
				cardAdapter = new CardCouponAdapter(MyCardCoupon.this, card_list);
				gvCardCoupon.setAdapter(cardAdapter);// 将适配器加载到界面上
				cardDialog.cancel();
			} else {
				cardDialog.cancel();
			}
			super.onPostExecute(card);
		}

	}
}
