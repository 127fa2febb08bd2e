/*
 * Lists the cities of the province chosen earlier and holds the city choice for the other address
 * screens. onCreate parses the bundled JSON in JsonStr.jsonStr, takes the province at
 * AddraActivity.ShengIndex, and feeds each city's "city" name to ShiAdapter as a "name" map entry.
 * ShiName and ShiIndex are static so that AddrcActivity and AddAddressActivity can read the
 * choice. The return button and the back key clear ShiName and reopen the province list.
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
import com.jalritro.adapter.ShiAdapter;
import com.jalritro.util.JsonStr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址市信息页面导入
 *
 */
public class AddrbActivity extends Activity{
	private LinearLayout llAddReturn;
	private ListView lvShi;
	/**
	 * Static so other activities can read the chosen city; empty means none.
	 */
	public static String ShiName="";
	/**
	 * Index into the province's "cities" array, read by AddrcActivity; -1 means none.
	 */
	public static int ShiIndex=-1;
	private List<Map> list=new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrb);
		// Entering the city list drops the earlier city and district, so an old district is never
		// paired with a new city.
		ShiName="";
		AddrcActivity.QuName="";
		AddrcActivity.QuIndex=-1;
		lvShi=(ListView)findViewById(R.id.lvShi);
		
		llAddReturn=(LinearLayout)findViewById(R.id.llAddReturn);
		llAddReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ShiName="";
				Intent intent=new Intent(AddrbActivity.this,AddraActivity.class);
				startActivity(intent);
				finish();
			}
			
		});
		
		try {
			// Expected shape: an array of provinces, each with a "cities" array of objects
			// carrying "city". A parse error is printed, and the list keeps any cities added
			// before it.
			JSONArray json=new JSONArray(JsonStr.jsonStr);
			 JSONObject jsona=new JSONObject(json.get(AddraActivity.ShengIndex).toString());
			JSONArray jsonShi=new JSONArray(jsona.get("cities").toString());
			for(int i=0;i<jsonShi.length();i++){
				JSONObject obj=new JSONObject(jsonShi.get(i).toString());
				Map map=new HashMap();
				map.put("name", obj.get("city").toString());
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvShi.setAdapter(new ShiAdapter(this, list));
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the return button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ShiName="";
			Intent intent=new Intent(this,AddraActivity.class);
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
