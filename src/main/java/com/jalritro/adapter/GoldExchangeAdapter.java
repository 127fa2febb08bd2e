/*
 * Binds gold-mall goods maps to grid cells in list order. getView reuses cells through the
 * ViewHolder in the view tag, writes the name and the price with a gold-coin suffix, and has the
 * shared ImageDownloader load the photo into the cell. The photo URL is a fixed upload folder URL
 * followed by the photo value. The list is held, not copied.
 */
package com.jalritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.service.ImageDownloader;

import java.util.List;
import java.util.Map;

/**
 * Grid of gold-mall goods: picture, name and gold price. Rows are maps keyed name, photo, price
 * (see PhoneMallActivity).
 */
public class GoldExchangeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map> mList;
	private ImageDownloader imageDownloader = new ImageDownloader();

	public GoldExchangeAdapter(Context context, List<Map> list) {
		this.mContext = context;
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
		// A cell is inflated only when no recycled one is offered, and it is not attached to the
		// parent here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gold_exchange, parent, false);
			vh = new ViewHolder();
			vh.ivGoldPhoto = (ImageView) convertView.findViewById(R.id.ivGoldPhoto);
			vh.tvGoldName = (TextView) convertView.findViewById(R.id.tvGoldName);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map map = mList.get(position);
		vh.tvGoldName.setText(String.valueOf(map.get("name")));
		// Example: price 200 shows "200金币"; a missing price shows "null金币".
		vh.tvPrice.setText(map.get("price") + "金币");
		// Requested on every bind, reused cells included, so each cell is given its current row's
		// picture.
		imageDownloader.download("http://www.shop.example/Temp/Upload/" + map.get("photo"),
				vh.ivGoldPhoto, mContext);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivGoldPhoto;
		TextView tvGoldName;
		TextView tvPrice;
	}
}
