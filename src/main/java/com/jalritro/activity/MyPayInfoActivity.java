/*
 * Lists the signed-in user's payment records in a pull-to-refresh list, fetching each page on a
 * background task and opening PayDetailActivity for a tapped row. Fetched rows accumulate in maps,
 * and each load copies that whole list into the static maplist the adapter draws from. A pull at
 * the bottom advances the offset and loads more rows. A pull at the top resets the offset and
 * drops accumulated rows after a short delay. The return view and the back button both reopen
 * FirstActivity on tab 3.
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

import com.jalritro.Bll.ServiceOrderBll;
import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.MyPayInfoAdapter;
import com.jalritro.entity.ServiceList;
import com.jalritro.util.Common;
import com.miloisbadboy.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPayInfoActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private ListView payInfos;
	private TextView payLoading;
	private TextView payNoResult;
	private LinearLayout llPayReturn;
	/**
	 * Static and rebuilt in onCreate; it is what the adapter shows and what item clicks index
	 * into.
	 */
	public static List<Map<String,String>> maplist=null;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Every row map fetched since the last top refresh, held in a raw List.
	 */
	private List maps=null;
	private MyPayInfoAdapter adapter=null;
	/**
	 * Server offset sent with each request, kept as a string and moved by 10 per footer pull: "0",
	 * "10", "20".
	 */
	private String startNo="0";
	/**
	 * Becomes 1 at the first footer pull and stays 1 afterwards, so later loads end the footer
	 * spinner.
	 */
	private int sign=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypayinfo);
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		payInfos=(ListView)findViewById(R.id.payInfos);
		payLoading=(TextView)findViewById(R.id.payLoading);
		payNoResult=(TextView)findViewById(R.id.payNoResult);
		llPayReturn=(LinearLayout)findViewById(R.id.llPayReturn);
		
		maplist=new ArrayList<Map<String,String>>();
		maps=new ArrayList();
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Stamps the header with the current update time before the first load.
		pullToRefreshView.onHeaderRefreshComplete("最近更新:"+Common.setLastUpdateTime());
		
		adapter=new MyPayInfoAdapter(this,maplist);
		
		payInfos.setAdapter(adapter);
		
		// The first page loads with startNo "0"; payLoading stays shown until the result arrives.
		new GetData().execute();
		
		llPayReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FirstActivity.tabIndex=3;
				Intent i;
				i = new Intent(MyPayInfoActivity.this,FirstActivity.class);
				startActivity(i);
				MyPayInfoActivity.this.finish();
			}
		});
		
		payInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent(MyPayInfoActivity.this,PayDetailActivity.class);
				Bundle bundle=new Bundle();
				// maplist is the adapter's list, so the position matches; its "id" holds the
				// record's oiid.
				bundle.putString("id", maplist.get(position).get("id"));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next page, whose rows are appended after those already held in maps.
		startNo=String.valueOf(Integer.parseInt(startNo)+10);
		sign=1;
		new GetData().execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 1500 ms on the UI thread, resets to the first page and drops accumulated rows, so
		// the new load replaces the list instead of appending.
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startNo="0";
				pullToRefreshView.onHeaderRefreshComplete("最近更新:"+Common.setLastUpdateTime());
				maps.clear();
				new GetData().execute();
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1500);
	}
	
	
	private class GetData extends AsyncTask<Void, Void, List<ServiceList>>{
		
		

		@Override
		protected List<ServiceList> doInBackground(Void... params) {
			ServiceOrderBll serviceBll=new ServiceOrderBllImpl();
			// Needs SplashActivity.userInfo to be non-null; asks for rows starting at offset
			// startNo with count "5".
			return serviceBll.getServicePay(SplashActivity.userInfo.getId(), startNo, "5");
		}

		@Override
		protected void onPostExecute(List<ServiceList> result) {
			if(result!=null)
			{
				payInfos.setVisibility(View.VISIBLE);
				payLoading.setVisibility(View.GONE);
				for(ServiceList s:result)
				{
					// Each record becomes a string map keyed for the adapter; both "completetime"
					// and "statustime" take getStatustime.
					Map<String,String> map=new HashMap<String,String>();
					map.put("id", s.getOiid());
					map.put("sname", s.getSname());
					map.put("createtime", s.getCratetime());
					map.put("status", s.getStatus());
					map.put("servicelist", s.getOrdercommodity());
					map.put("logo", s.getTlogo());
					map.put("totalprice", s.getPrice());
					map.put("completetime", s.getStatustime());
					map.put("paytype", s.getPayfunction());
					map.put("ordercode", s.getOrdercode());
					map.put("code", s.getCode());
					map.put("addr", s.getAddr());
					map.put("tel", s.getPhone());
					map.put("addname", s.getAddname());
					map.put("category", s.getCategory());
					map.put("statustime", s.getStatustime());
					map.put("arrivetime", s.getArrivetime());
					map.put("phonea", s.getTel());
					map.put("phoneb", s.getTel2());
					map.put("sendh", s.getSendtimeh());
					map.put("sendm", s.getSendtimem());
					map.put("alipaystatus", s.getAlipaystatus());
					map.put("sid", s.getSid());
					
					maps.add(map);
				}
				// Refills maplist with the full accumulated set so the adapter shows every page
				// loaded so far.
				maplist.clear();
				maplist.addAll(maps);
				adapter.notifyDataSetChanged();
				if(sign==1)
				{
					pullToRefreshView.onFooterRefreshComplete();
				}
			}
			else
			{
				// A null result on the first page means no records and shows payNoResult; on later
				// pages it only ends the footer spinner.
				if(startNo.equals("0") && result==null)
				{
					payLoading.setVisibility(View.GONE);
					payNoResult.setVisibility(View.VISIBLE);
				}
				else
				{
					if(sign==1)
					{
						pullToRefreshView.onFooterRefreshComplete();
					}
				}
				
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onBackPressed() {
		// tabIndex is set before FirstActivity starts so that it opens on tab 3.
		FirstActivity.tabIndex=3;
		Intent i;
		i = new Intent(MyPayInfoActivity.this,FirstActivity.class);
		startActivity(i);
		MyPayInfoActivity.this.finish();
	}
}
