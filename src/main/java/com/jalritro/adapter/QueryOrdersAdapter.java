/*
 * Shows order maps in queryorderitem rows with order id, creation time formatted by
 * Common.convertDateOther, shop name and a status label. getView inflates a row once, caches its
 * four TextViews in a ViewHolder stored in the tag, and on later calls rebinds recycled rows. A
 * null list gives a count of zero.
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

public class QueryOrdersAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder holder = null;
	private List<Map<String, String>> mInfos;
	/**
	 * Leaves mContext and mInfos null; getCount then reports zero rows, so getView is not reached
	 * without data.
	 */
	public QueryOrdersAdapter(){
		
	}
	public QueryOrdersAdapter(Context context, List<Map<String, String>> info) {
		mContext = context;
		mInfos = info;
	}
	
	public int getCount() {
		return mInfos == null ? 0 : mInfos.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// The inflater is created from mContext only when a row has to be inflated.
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.queryorderitem, parent, false);
			holder = new ViewHolder();
			holder.tvOrderId = (TextView) convertView.findViewById(R.id.tvOrderId);
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvOrderId.setText(mInfos.get(position).get("id"));
		holder.tvOrderTime.setText(Common.convertDateOther(mInfos.get(position).get("createtime")));
		holder.tvShopName.setText(mInfos.get(position).get("sname"));
		// Status "0" is split on alipaystatus: "0" shows awaiting payment, anything else awaiting
		// confirmation. Statuses 1, 2 and 3 show completed, awaiting visit and cancelled. Any
		// other value leaves a recycled row's label. equals is called on the map value, so a
		// missing status or alipaystatus key throws NullPointerException.
		if(mInfos.get(position).get("status").equals("0")){
			//判断字段alipaystatus是否为0，0为未付款
			if(mInfos.get(position).get("alipaystatus").equals("0")){
				
				holder.tvState.setText("待付款");
			}else{
				holder.tvState.setText("等待确认");
			}
		}else if(mInfos.get(position).get("status").equals("1")){
			holder.tvState.setText("已完成");
		}else if(mInfos.get(position).get("status").equals("2")){
			holder.tvState.setText("等待上门");
		}else if(mInfos.get(position).get("status").equals("3")){
			holder.tvState.setText("已取消");
		}
		return convertView;
	}

	static class ViewHolder {
	
		public TextView tvOrderId;
		public TextView tvOrderTime;
		public TextView tvShopName;
		public TextView tvState;
	}

}
