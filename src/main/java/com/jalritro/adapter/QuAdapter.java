/*
 * Shows one row per district map, using its name key, and gives each row's container a ClickListen
 * that remembers the row position and the displayed name. On a click, ClickListen writes both into
 * the static fields AddrcActivity.QuIndex and QuName and finishes the hosting activity. Whatever
 * screen resumes afterwards reads the choice from those fields. Rows are reused through the
 * ViewHolder kept in the view tag.
 */
package com.jalritro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.activity.AddrcActivity;

import java.util.List;
import java.util.Map;

/**
 * Lists the districts of one city. A tap records the district and closes the picker.
 */
public class QuAdapter extends BaseAdapter {

	private List<Map> mList;
	private Activity mActivity;
	LayoutInflater inflater;
	public QuAdapter(Activity activity, List<Map> list) {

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
		// Returns the position itself, not the map, so callers get an Integer.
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
			// Inflated without a parent, so layout params declared on the row root are not
			// applied.
			convertView = inflater.inflate(R.layout.addrcitem, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tvAddraName);
			vh.llAddra = (LinearLayout) convertView.findViewById(R.id.llAddra);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every map needs a non-null name, because toString() is called on it.
		vh.tvName.setText(mList.get(position).get("name").toString());
		// A new listener is made on every bind, so a reused row always reports its current
		// position and the name just set.
		vh.llAddra.setOnClickListener(new ClickListen(position, vh.tvName.getText().toString()));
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
			AddrcActivity.QuIndex = mPosition;
			AddrcActivity.QuName = mName;
			// 省、市页面已关闭，回到填写地址页面
			mActivity.finish();
		}
		
	}
	static class ViewHolder {
		TextView tvName;
		LinearLayout llAddra;
	}

}
