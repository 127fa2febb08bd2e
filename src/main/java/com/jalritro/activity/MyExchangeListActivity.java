/*
 * Loads the signed-in user's exchange orders on a background task, turns each order into a map of
 * display strings in the static list, and binds that list to the list view. While loading, tvLoad
 * is shown; afterwards it is hidden and either the list or tvNoResult becomes visible. Tapping a
 * row opens ShopExchangeDetailActivity with only the row position as "index" and closes this
 * screen, so the position is meaningful only against the shared static list.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritro.DAL.OrderDao;
import com.jalritro.DAL.impl.OrderDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.ExchangeListAdapter;
import com.jalritro.entity.ExchangeInfo;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExchangeListActivity extends Activity {
	private LinearLayout llMyExchangeReturn;
	private TextView tvLoad,tvNoResult;
	private ListView lvList;
	private ExchangeListAdapter adapter;

	/**
	 * Public static, so it outlives this activity instance; rows are addressed by position, so its
	 * order must match the order the adapter shows.
	 */
	public static List<Map> list = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myexchangelist);
			// The task starts before the view fields are assigned; this works only because
			// onPostExecute is posted to the main thread and cannot run until onCreate returns.
			new GetList().execute();
		llMyExchangeReturn = (LinearLayout) findViewById(R.id.llMyExchangeReturn);
		
		lvList = (ListView) findViewById(R.id.lvList);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		tvNoResult = (TextView) findViewById(R.id.tvNoResult);

		llMyExchangeReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(MyExchangeListActivity.this,ShopExchangeDetailActivity.class);
				Bundle bundle = new Bundle();   
				// The position is sent as a string index into list; for example, tapping the third
				// row sends "2".
				bundle.putString("index", String.valueOf(position)); 
				
				intent.putExtras(bundle);  
				startActivity(intent);
				finish();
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

private	class GetList extends AsyncTask<Void, Void, List<ExchangeInfo>> {

		@Override
		protected List<ExchangeInfo> doInBackground(Void... params) {
			OrderDao od = new OrderDaoImpl();
			// Requires a signed-in user; if SplashActivity.userInfo is null this throws on the
			// background thread.
			List<ExchangeInfo> exchangeInfos = od.getOrderListByUid(SplashActivity.userInfo.getId());
			if (exchangeInfos!=null) {
				// Cleared only when the fetch returns non-null, so a failed fetch keeps the
				// previous contents; an empty result clears it and shows an empty list, not
				// tvNoResult.
				list.clear();
				for (ExchangeInfo e : exchangeInfos) {
					Map map = new HashMap();
					map.put("cname",e.getCname());
					map.put("time", Common.convertDateOther(e.getCratetime()));
					String str = "";
					// Status codes 0, 1 and 2 each get their own label; any other code is stored
					// as an empty string.
					if(e.getStatus() == 0){
						str = "待确认";
					}else if(e.getStatus() == 1){
						str = "已完成";
					}else if(e.getStatus() == 2){
						str = "待收货";
					}
					map.put("status", str);
					map.put("code", e.getCode());
					map.put("id",e.getOiid());
					map.put("ocid",e.getOcid());
					map.put("price", e.getCiprice());
					map.put("commodity_id", e.getCommodity_id());
					map.put("totalprice", String.valueOf(e.getTotal_price()));
					map.put("amount",e.getOamount());
					// Type 1 gets the delivery label; every other type value gets the
					// electronic-exchange label.
					map.put("type",(e.getType()==1) ? "配送":"电子兑换");
					map.put("person",e.getName());
					map.put("phone",String.valueOf(e.getTel()));
					map.put("address",e.getAddr());
					map.put("othertime",e.getTimeperiod());
					
					list.add(map);
				}
				
				
				
			}
			return exchangeInfos;
		}

		@Override
		protected void onPostExecute(List<ExchangeInfo> exchangeInfos) {
			// Null marks a failed fetch and shows tvNoResult instead of the list; the loading text
			// is hidden in both cases.
			if (exchangeInfos!=null) {
				adapter = new ExchangeListAdapter(
						MyExchangeListActivity.this, list);
				lvList.setAdapter(adapter);
				lvList.setVisibility(View.VISIBLE);
				
			}else{
				tvNoResult.setVisibility(View.VISIBLE);
			}
			tvLoad.setVisibility(View.GONE);
			super.onPostExecute(exchangeInfos);
		}

	}
}
