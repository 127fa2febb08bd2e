/*
 * Lists saved addresses in addressitem rows, each showing the user name, a space-joined address
 * and a marker for the default address. Views are cached in a ViewHolder held in the row's tag and
 * rebound on reuse.
 */
package com.jalritro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;

import java.util.List;
import java.util.Map;

public class SelectAddressAdapter extends BaseAdapter {
	private List<Map> mList;
	private Activity mActivity;
	LayoutInflater inflater;
	public SelectAddressAdapter(Activity activity, List<Map> list) {
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with no parent, so the parent does not apply the layout parameters of the
			// row's root.
			convertView = inflater.inflate(R.layout.addressitem, null);
			vh.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			vh.tvDetailAddr = (TextView) convertView
					.findViewById(R.id.tvDetailAddr);
			vh.ivDefault = (ImageView) convertView.findViewById(R.id.ivDefault);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// With an empty list nothing is bound, and the row keeps whatever it shows.
		if(mList.size()!=0){
			vh.tvUserName.setText(mList.get(position).get("username").toString());
			// Joins sheng, shi, qu and detail with single spaces; qu "0" becomes empty, so values
			// A, B, 0, C give "A B  C" with two spaces.
			vh.tvDetailAddr.setText(mList.get(position).get("sheng").toString()
									+ " "
									+ mList.get(position).get("shi").toString()
									+ " "
									+ (mList.get(position).get("qu").toString().equals("0") ? ""
											: mList.get(position).get("qu").toString())

									+ " "
									+ mList.get(position).get("detail").toString());

			// Any default value other than "0" shows the marker; GONE otherwise, so a recycled row
			// does not keep it.
			if (!mList.get(position).get("default").toString().equals("0")) {
				vh.ivDefault.setVisibility(View.VISIBLE);			
			} else {
				vh.ivDefault.setVisibility(View.GONE);
			}
		}		
		return convertView;
	}

	static class ViewHolder {
		TextView tvUserName;
		TextView tvDetailAddr;
		ImageView ivDefault;
	}

}
