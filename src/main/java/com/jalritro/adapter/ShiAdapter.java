/*
 * Lists city names in addrbitem rows. A tap stores the city's position and name in static fields
 * of AddrbActivity. It then walks the JSON in JsonStr.jsonStr: province at
 * AddraActivity.ShengIndex, its cities array, that city's areas array. AddrcActivity opens next
 * unless the areas array is empty, and the current activity finishes in both cases.
 * AddraActivity.ShengIndex must already be set before a tap, because the lookup reads it.
 */
package com.jalritro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.activity.AddraActivity;
import com.jalritro.activity.AddrbActivity;
import com.jalritro.activity.AddrcActivity;
import com.jalritro.util.JsonStr;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiAdapter extends BaseAdapter {

	private List<Map> mList;
	private Activity mActivity;
	LayoutInflater inflater;
	public ShiAdapter(Activity activity, List<Map> list) {

		this.mActivity = activity;
		this.mList = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.addrbitem, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tvAddraName);
			vh.llAddraTag = (LinearLayout) convertView.findViewById(R.id.llAddraTag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvName.setText(mList.get(position).get("name").toString());
		// A fresh listener is attached on every bind with the current position and displayed name,
		// so a recycled row acts for the item it now shows.
		vh.llAddraTag.setOnClickListener(new ClickListen(position, vh.tvName.getText().toString()));
		return convertView;
	}
	private class ClickListen implements View.OnClickListener{
		private int mPosition;
		private String mName;
		public ClickListen(int position, String name){
			this.mPosition = position;
			this.mName = name;
		}
		@Override
		public void onClick(View v) {
			// These must be written before the JSON lookup, which reads ShiIndex back to find the
			// city.
			AddrbActivity.ShiIndex = mPosition;
			AddrbActivity.ShiName = mName;
			//判断是否有区
			boolean hasDistricts = true;
			try {
				//获取json全部省
				JSONArray json = new JSONArray(JsonStr.jsonStr);
				//获取json中单个省
				JSONObject jsona = new JSONObject(json.get(AddraActivity.ShengIndex).toString());
				JSONArray jsonShi = new JSONArray(jsona.get("cities").toString());
				JSONObject jsonb = new JSONObject(jsonShi.get(AddrbActivity.ShiIndex).toString());
				JSONArray jsonQu = new JSONArray(jsonb.get("areas").toString()); //该市的区
				// An empty areas array is the only case that skips the district step.
				if (jsonQu.length() == 0) {
					hasDistricts = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(hasDistricts){
				Intent intent = new Intent(mActivity, AddrcActivity.class);
				mActivity.startActivity(intent);
			}
			// Runs whether or not the next screen was started, so the city list always closes
			// after a tap.
			mActivity.finish();
		}
		
	}
	static class ViewHolder {
		TextView tvName;
		LinearLayout llAddraTag;
	}

}
