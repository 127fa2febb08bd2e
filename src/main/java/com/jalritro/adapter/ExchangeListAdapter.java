/*
 * Binds exchange-record maps to list rows in list order, reusing rows through a ViewHolder stored
 * in the view tag. Each getView reads the map at its position and writes five text fields. Only
 * the inflater built from the context is kept; the context itself is not stored.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritro.R;

import java.util.List;
import java.util.Map;

/**
 * Lists gold exchanges: goods name, time, amount, total price and status label. Rows are the maps
 * of MyExchangeListActivity.list, in its order.
 */
public class ExchangeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map> mList;

	public ExchangeListAdapter(Context context, List<Map> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled one is offered, and it is not attached to the
		// parent here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exchangelistitem, parent, false);
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			vh.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every value goes through String.valueOf or string concatenation, so a missing key prints
		// as "null" instead of failing.
		Map map = mList.get(position);
		vh.tvName.setText(String.valueOf(map.get("cname")));
		vh.tvTime.setText(String.valueOf(map.get("time")));
		// Example: amount 3 and totalprice 150 show as "×3" and "150金币".
		vh.tvAmount.setText("×" + map.get("amount"));
		vh.tvTotalPrice.setText(map.get("totalprice") + "金币");
		vh.tvStatus.setText(String.valueOf(map.get("status")));
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvAmount;
		TextView tvTotalPrice;
		TextView tvStatus;
	}
}
