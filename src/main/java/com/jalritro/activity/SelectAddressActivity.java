/*
 * Lets the user pick one of their saved addresses. onCreate starts GetArea, which fetches the
 * current user's Address list off the UI thread and then, on the UI thread, turns each entry into
 * a Map row for the adapter. Tapping a row copies its fields into the public static address,
 * addressId, tel and name fields and closes the screen. The add-new bar opens AddAddressActivity
 * instead. Every exit goes through the overridden finish, which sets RESULT_OK.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.SelectAddressAdapter;
import com.jalritro.entity.Address;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends Activity{
	
	private LinearLayout llMyAddressReturn;
	private ListView lvAddress;
	private TextView tvLoad, tvNoResultLoad;
	
	/**
	 * Rows built in onPostExecute with the keys username, detail, id, phone, sheng, shi, qu and
	 * default; the item click reads the same list by position, so the adapter must be given this
	 * list.
	 */
	private List<Map> list = new ArrayList<Map>();
	private SelectAddressAdapter adapter = null;
	/**
	 * Static, so the last pick outlives this activity; they keep "" and "0" until a row is tapped.
	 */
	public static String address = "";
	 public static String tel = "";
     public static String name = "";
     public static String addressId = "0";
	
	private int code = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectaddress);
		
		lvAddress = (ListView)findViewById(R.id.lvAddress);
		llMyAddressReturn = (LinearLayout)findViewById(R.id.llMyAddressReturn);
		tvLoad = (TextView)findViewById(R.id.tvLoad);
		tvNoResultLoad = (TextView)findViewById(R.id.tvNoResultLoad);
		
		llMyAddressReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The list stays empty until the task's onPostExecute fills it.
		new GetArea().execute();
		
		lvAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			   
			   // Joins province, city, district and detail with single spaces, and blanks a
			   // district of "0". For example sheng "A", shi "B", qu "0" and detail "D" give "A B
			   // D", with two spaces.
			   address = (list.get(position).get("sheng")).toString() + " " + 
								  (list.get(position).get("shi")).toString() + " " +
								  ((list.get(position).get("qu")).toString().equals("0") ? "" : (list.get(position).get("qu")).toString()) + " " +
								  (list.get(position).get("detail")).toString();
			   addressId = list.get(position).get("id").toString();
			   tel = list.get(position).get("phone").toString();
	           name = list.get(position).get("username").toString();
			  
			   finish();
			}
		});
		
		LinearLayout llAddNew = (LinearLayout)findViewById(R.id.llAddNew);
		llAddNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras sign=insert and flag=select go to the add screen. This activity then
				// finishes, so leaving the add screen does not return here.
				Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sign", "insert");
				bundle.putString("flag", "select");
				intent.putExtras(bundle);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	 //友盟页面统计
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
	
	@Override
	public void finish() {
		// The back arrow, a row tap and add-new all end here, so the caller gets RESULT_OK whether
		// or not a row was picked.
		setResult(RESULT_OK);
		super.finish();
	}

	private class GetArea extends AsyncTask<Void, Void, List<Address>>{
		
		@Override
		protected List<Address> doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();
			// SplashActivity.userInfo must already be set when this screen opens, or this throws.
			return ad.getArea(SplashActivity.userInfo.getId());
		}

		@Override
		protected void onPostExecute(List<Address> area) {
			list.clear();
			// A null result hides the list and shows the no-result view with its layout text.
			if(area != null) {
				try {
					for(Address a : area) {
						Map map = new HashMap();
						map.put("username", a.getName().toString());
						map.put("detail", a.getAddr().toString());
						map.put("id", a.getId());
						map.put("phone", a.getTel());
						map.put("sheng", a.getProvince());
						map.put("shi", a.getCity());
						// Stored as a string so the click handler's comparison with "0" works.
						map.put("qu", String.valueOf(a.getArea()));
						map.put("default", a.getDefault_time());
						list.add(map);
					}
					
				    adapter = new SelectAddressAdapter(SelectAddressActivity.this, list);
					lvAddress.setAdapter(adapter);
					
					lvAddress.setVisibility(View.VISIBLE);
					tvLoad.setVisibility(View.GONE);
				} catch(Exception e) {
					e.printStackTrace();
					e.printStackTrace();
					tvLoad.setVisibility(View.GONE);
					tvNoResultLoad.setText("数据异常...");
					tvNoResultLoad.setVisibility(View.VISIBLE);
				}
			} else {
				tvLoad.setVisibility(View.GONE);
				lvAddress.setVisibility(View.GONE);
				tvNoResultLoad.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(area);
		}
		
	}
}
