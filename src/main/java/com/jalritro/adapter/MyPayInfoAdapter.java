/*
 * Turns each payment map into a row showing the shop name, the ￥ amount, the creation time after
 * Common.convertDateOther, and a state label. getCount reports zero rows for a null list. getItem
 * and getView index the list directly, so they are only reached once it is non-null. Rows are
 * reused through the ViewHolder kept in the view tag.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.Common;

import java.util.List;
import java.util.Map;

/**
 * Lists payment records: shop, amount, time and state, from the string maps of
 * MyPayInfoActivity.maplist (keys sname, totalprice, createtime, alipaystatus, status; "5" = passed on
 * to the shop). The list is read on every call, so refilling it in place and notifying is enough.
 * Clicks are left to the ListView.
 */
public class MyPayInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mInfos;

	public MyPayInfoAdapter(Context context, List<Map<String, String>> info) {
		this.mInfos = info;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return mInfos == null ? 0 : mInfos.size();
	}

	public Object getItem(int position) {
		return mInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.querypayitem, parent, false);
			vh = new ViewHolder();
			vh.tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
			vh.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvState = (TextView) convertView.findViewById(R.id.tvState);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = mInfos.get(position);
		vh.tvShopName.setText(map.get("sname"));
		vh.tvTotalPrice.setText("￥" + map.get("totalprice"));
		vh.tvTime.setText(Common.convertDateOther(map.get("createtime")));
		// alipaystatus 为 1 时已扣款；付款记录（status 5）为已转给商家的转账
		if (!"1".equals(map.get("alipaystatus"))) {
			vh.tvState.setText("未付款");
		} else if ("5".equals(map.get("status"))) {
			vh.tvState.setText("成功");
		} else {
			vh.tvState.setText("网络延时");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvShopName;
		TextView tvTotalPrice;
		TextView tvTime;
		TextView tvState;
	}
}
