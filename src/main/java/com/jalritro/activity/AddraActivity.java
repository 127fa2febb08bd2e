/*
 * Shows the first step of the area picker, a list of provinces parsed from JsonStr.jsonStr.
 * Tapping a province writes its index and name into static fields, opens AddrbActivity and closes
 * this screen. The later steps read those statics, which is why opening the list clears every
 * earlier pick first.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.JsonStr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址省信息页面导入
 *
 */
public class AddraActivity extends Activity {
	private LinearLayout llAddReturn;
	private ListView lvSheng;
	/**
	 * Static so other screens can read the pick: AddAddressActivity reads ShengName, and
	 * AddrbActivity, AddrcActivity and ShiAdapter read ShengIndex.
	 */
	public static String ShengName = "";
	public static int ShengIndex = -1;
	/**
	 * One map per province, holding only the key "name", in the same order as the JSON array, so a
	 * row position equals the array index stored in ShengIndex.
	 */
	private List<Map> list = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addra);
		// A fresh list invalidates any earlier pick, so a cancelled pick leaves no half-filled
		// area behind.
		ShengName = "";
		AddrbActivity.ShiName = "";
		AddrcActivity.QuName = "";
		lvSheng = (ListView) findViewById(R.id.lvSheng);

		llAddReturn = (LinearLayout) findViewById(R.id.llAddReturn);
		llAddReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// If parsing fails partway, the list keeps the provinces read before the error, and the
		// screen shows that partial or empty list.
		try {
			// Lists the "province" name of each entry of the area data.
			JSONArray json = new JSONArray(JsonStr.jsonStr);
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = new JSONObject(json.get(i).toString());
				Map map = new HashMap();
				map.put("name", obj.get("province").toString());
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvSheng.setAdapter(new ShengAdapter());
	}

	private class ShengAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(AddraActivity.this);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the row map; rows are read straight from list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but the listener is set again on every bind, so a click
			// always uses the position now shown.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.addraitem, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvAddraName);
			LinearLayout llAddraTag = (LinearLayout) convertView.findViewById(R.id.llAddraTag);
			final String name = list.get(position).get("name").toString();
			tvName.setText(name);
			llAddraTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before AddrbActivity starts, because it reads ShengIndex in onCreate.
					ShengIndex = position;
					ShengName = name;
					Intent intent = new Intent(AddraActivity.this, AddrbActivity.class);
					startActivity(intent);
					// Finishing takes the province list off the back stack; the next step
					// continues from the static pick.
					finish();
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		// Umeng analytics expects every onResume call to be paired with an onPause call, as done
		// here.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
