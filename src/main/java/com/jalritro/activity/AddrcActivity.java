/*
 * Lists the districts of the chosen city and holds the district choice. onCreate walks the bundled
 * JSON using AddraActivity.ShengIndex and AddrbActivity.ShiIndex to reach that city's "areas"
 * array, whose entries are plain strings, and hands them to QuAdapter as "name" maps. QuName and
 * QuIndex are static so that AddAddressActivity can read the district after the pickers close. The
 * return button and the back key clear QuName and reopen the city list, whose onCreate also clears
 * the city.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalritro.R;
import com.jalritro.adapter.QuAdapter;
import com.jalritro.util.JsonStr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址区导入信息页面
 *
 */
public class AddrcActivity extends Activity{
	private LinearLayout llAddReturn;
	private ListView lvQu;
	/**
	 * Static; AddAddressActivity reads it together with the province and city names.
	 */
	public static String QuName = "";
	public static int QuIndex = -1;
	private List<Map> list = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrc);
		lvQu = (ListView) findViewById(R.id.lvQu);

		llAddReturn = (LinearLayout) findViewById(R.id.llAddReturn);
		llAddReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the district and goes back to the city list, whose onCreate resets the
				// city and district again.
				QuName = "";
				Intent intent = new Intent(AddrcActivity.this,AddrbActivity.class);
				startActivity(intent);
				finish();
			}

		});

		try {
			JSONArray json = new JSONArray(JsonStr.jsonStr);
			JSONObject jsona = new JSONObject(json.get(AddraActivity.ShengIndex).toString());
			JSONArray jsonShi = new JSONArray(jsona.get("cities").toString());
			// If ShiIndex is still -1, this lookup throws; the catch prints the error and the list
			// stays empty.
			JSONObject jsonb = new JSONObject(jsonShi.get(AddrbActivity.ShiIndex).toString());
			JSONArray jsonQu = new JSONArray(jsonb.get("areas").toString());
			for (int i = 0; i < jsonQu.length(); i++) {
				String obj = jsonQu.get(i).toString();
				Map map = new HashMap();
				map.put("name", obj);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvQu.setAdapter(new QuAdapter(this, list));
	}
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the return button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			QuName="";
			Intent intent=new Intent(this,AddrbActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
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
}
