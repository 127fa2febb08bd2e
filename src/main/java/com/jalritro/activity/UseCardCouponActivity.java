/*
 * Lists the user's gold coin cards that can be used for the current order and lets the user pick
 * one. A spinner dialog blocks the screen while UseCardCoupon fetches cards on a background
 * thread, using the user id plus the "category" and "cash" extras of the starting intent.
 * onPostExecute copies each CardCoupon into a string map in card_list and binds the grid to that
 * list. Tapping a card that has a balance opens CardDetailsActivity with that card's fields, and
 * onResume fetches again so the grid is rebuilt on every return.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.CardBll;
import com.jalritro.Bll.impl.CardBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.CardCouponAdapter;
import com.jalritro.entity.CardCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 选择使用金币卡
 */
public class UseCardCouponActivity extends Activity {
	private GridView gvCardCoupon;
	private LinearLayout llCardCouponReturn;
	private TextView tvSeeGold;
	private CardCouponAdapter cardAdapter;// 我的金币卡适配器
	/**
	 * One map per card, keyed name, fprice, sprice, tag, category, photo, uid, cash, balance and
	 * desc; the list positions match the grid's adapter positions, so the click handler indexes it
	 * directly.
	 */
	private List<Map> card_list = new ArrayList<Map>(); // 金币卡列表
	/**
	 * Shown before the first fetch and cancelled by onPostExecute in both the success and the null
	 * branch; back and outside touches cannot dismiss it.
	 */
	private ProgressDialog cardDialog;// 蒙版

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_coupon);

		gvCardCoupon = (GridView) findViewById(R.id.gvCardCoupon);
		llCardCouponReturn = (LinearLayout) findViewById(R.id.llCardCouponReturn);
		tvSeeGold = (TextView) findViewById(R.id.tvSeeGold);

		// 蒙版
		cardDialog = new ProgressDialog(UseCardCouponActivity.this);
		cardDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		cardDialog.setCancelable(false);
		cardDialog.setCanceledOnTouchOutside(false);
		cardDialog.setMessage("正在加载，请稍后");
		cardDialog.show();
		new UseCardCoupon().execute();

		// 返回按钮
		llCardCouponReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// 去看金币
		tvSeeGold.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(UseCardCouponActivity.this,
						MyIconActivity.class);
				Bundle bd = new Bundle();
				bd.putString("flag", "1");
				i.putExtras(bd);
				startActivity(i);
			}
		});

		// 选择我的金币卡
		gvCardCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// An empty balance string counts as a zero balance: only the toast is shown and no
				// detail screen opens.
				if(card_list.get(position).get("balance").toString().equals("")){
					Toast.makeText(UseCardCouponActivity.this, "卡券余额为0，您可通过金币兑换", Toast.LENGTH_SHORT).show();
				}else{
					// Clears the shared FirstActivity.cardprice before the detail screen opens.
					FirstActivity.cardprice = "";
					Intent i = new Intent(UseCardCouponActivity.this,
							CardDetailsActivity.class);
					Bundle bd = new Bundle();
					bd.putString("name", card_list.get(position).get("name")
							.toString());
					bd.putString("photo", card_list.get(position).get("photo")
							.toString());
					bd.putString("fprice", card_list.get(position).get("fprice")
							.toString());
					bd.putString("sprice", card_list.get(position).get("sprice")
							.toString());
					bd.putString("tag", card_list.get(position).get("tag")
							.toString());
					bd.putString("cash", card_list.get(position).get("cash")
							.toString());
					bd.putString("balance", card_list.get(position).get("balance")
							.toString());
					bd.putString("desc", card_list.get(position).get("desc")
							.toString());
					i.putExtras(bd);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so a new task starts every time the screen
		// comes to the front, e.g. after returning from CardDetailsActivity, and each run rebuilds
		// card_list.
		new UseCardCoupon().execute();
		super.onResume();
	}

	/*
	 * 使用卡券
	 */
	 private class UseCardCoupon extends AsyncTask<Void,Void,List<CardCoupon>>{
	 
	 @Override protected List<CardCoupon> doInBackground(Void... params) {
	 CardBll cb=new CardBllImpl();
	 // Runs off the main thread and needs SplashActivity.userInfo to be set and the starting
	 // intent to carry extras; "category" and "cash" go to the card query unchanged.
	 return
	 cb.useCardInfo(SplashActivity.userInfo.getId(),getIntent().getExtras
	 ().getString("category"),getIntent().getExtras().getString("cash"));
	 }
	 
	 @Override protected void onPostExecute(List<CardCoupon> card) {
	 // Cleared before rebuilding so repeated runs from onResume don't duplicate cards; each
	 // CardCoupon getter must return non-null because toString is called on every one.
	 card_list.clear();
	 if (card != null) {
	 for(int i=0;i<card.size();i++){
	 Map map=new HashMap();
	 map.put("name", card.get(i).getName().toString());
	 map.put("fprice", card.get(i).getFprice().toString());
	 map.put("sprice", card.get(i).getSprice().toString());
	 map.put("tag", card.get(i).getTag().toString());
	 map.put("category", card.get(i).getCategory().toString());
	 map.put("photo", card.get(i).getPhoto().toString());
	 map.put("uid", card.get(i).getUid().toString());
	 map.put("cash", card.get(i).getCash().toString());
	 map.put("balance", card.get(i).getBalance().toString());
	 map.put("desc", card.get(i).getDesc().toString());
	 card_list.add(map);
	 }
	 // Each run sets a new adapter over the same list instead of notifying the old one.
	 cardAdapter = new
	 CardCouponAdapter(UseCardCouponActivity.this, card_list);
	 gvCardCoupon.setAdapter(cardAdapter);
	 cardDialog.cancel();
	 } else {
	 cardDialog.cancel();
	 }
	 super.onPostExecute(card); }
	 
	 }
}
