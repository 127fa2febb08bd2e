/*
 * Binds card-coupon maps to grid cells, one cell per map in list order. getView reuses recycled
 * cells through the ViewHolder kept in the view tag and fills in the name and the ￥ balance. It
 * then asks the shared ImageDownloader to load the photo into the cell's ImageView, using a fixed
 * upload folder URL followed by the photo file name. The list is held, not copied, so changes show
 * after notifyDataSetChanged.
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
 * Grid of card coupons: the card picture, its name and its balance. Rows are maps keyed name,
 * photo, balance (see MyCardCoupon).
 */
public class CardCouponAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map> mList;
	private ImageDownloader imageDownloader = new ImageDownloader();

	public CardCouponAdapter(Context context, List<Map> list) {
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
		// A cell is inflated only when no recycled one is offered; false leaves attaching it to
		// the grid.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_coupon, parent, false);
			vh = new ViewHolder();
			vh.ivCardPhoto = (ImageView) convertView.findViewById(R.id.ivCardPhoto);
			vh.tvCardName = (TextView) convertView.findViewById(R.id.tvCardName);
			vh.tvCardPrice = (TextView) convertView.findViewById(R.id.tvCardPrice);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map map = mList.get(position);
		vh.tvCardName.setText(String.valueOf(map.get("name")));
		// An empty balance means the card is used up.
		String balance = String.valueOf(map.get("balance"));
		vh.tvCardPrice.setText("￥" + (balance.equals("") ? "0" : balance));
		// Requested on every bind, reused cells included, so the image view is always given the
		// current row's picture.
		imageDownloader.download("http://www.shopcards.example/Temp/Upload/" + map.get("photo"),
				vh.ivCardPhoto, mContext);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivCardPhoto;
		TextView tvCardName;
		TextView tvCardPrice;
	}
}
