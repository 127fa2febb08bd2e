/*
 * Binds a list of shop maps to list rows built from near_listview_items. getView inflates a row
 * only when no recycled view is offered, and keeps its child views in a ViewHolder stored as the
 * view's tag. On every call it then copies the map at that position into those views by string
 * key. Each map needs the keys read there, with values of the types the casts expect.
 */
package com.jalritro.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalritro.R;

import java.util.List;
import java.util.Map;

//附近商家列表项
public class NearListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Stored as given; getCount and getView read it on each call, so they see the caller's later
	 * changes to this same list.
	 */
	private List<Map> shopList;
	/**
	 * Shared by all rows; used only for shop_logo values that have no bundled drawable.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
	/* 通过LayoutInflater将near_listview_items转为View */
	LayoutInflater inflater;
	
	public NearListAdapter(Context context,List<Map> shopList){
		this.context=context;
		this.shopList=shopList;
		inflater = LayoutInflater.from(context);
	}
	 
	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return  shopList==null?0:shopList.size();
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
		ViewHolder holder = null;
		if (convertView== null ) {
			// Inflating with a null parent drops the layout's own width and height, so explicit
			// LayoutParams fix the row at 80dp.
			convertView = inflater.inflate(R.layout.near_listview_items, null );
			holder = new ViewHolder();
			
			//初始化一个AbsListView.LayoutParams，有了LayoutParams就可以定义View放到容器里Item的位置和大小比例等
			//固定listview item的高度
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					dip2px(context, 80));
			convertView.setLayoutParams(param);
			
			holder.uidtextView = (TextView) convertView.findViewById(R.id.shopuid_tv);
			holder.map_xTextView = (TextView) convertView.findViewById(R.id.shopmap_x_tv);
			holder.map_yTextView = (TextView) convertView.findViewById(R.id.shopmap_y_tv);
			
			holder.sidTextView = (TextView) convertView.findViewById(R.id.shopsid_tv);
			holder.shopsynopsisTextView = (TextView) convertView.findViewById(R.id.shopsynopsis_tv);
			holder.shopnameTextView = (TextView) convertView.findViewById(R.id.shopname_tv);
			holder.shopdistanceTextView = (TextView) convertView.findViewById(R.id.shopdistance_tv);
			holder.shopstatusTextView = (TextView) convertView.findViewById(R.id.shopdstatus_tv);
			holder.startpriceTextView = (TextView) convertView.findViewById(R.id.startprice_tv);
			holder.sendpriceTextView = (TextView) convertView.findViewById(R.id.sendprice_tv);
			holder.grantImageView =(ImageView) convertView.findViewById(R.id.goodscard_imgv);
			holder.shoplogoImageView =(ImageView) convertView.findViewById(R.id.goods_imgv);
			// The holder travels with the view, so a recycled row reaches the else branch and
			// skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The CharSequence casts throw ClassCastException on non-text values, while String.valueOf
		// turns a missing value into the text "null".
		holder.uidtextView.setText((CharSequence) shopList.get(position).get("uid"));
		holder.map_xTextView.setText(String.valueOf(shopList.get(position).get("map_x")));
		holder.map_yTextView.setText(String.valueOf(shopList.get(position).get("map_y")));
		
		holder.sidTextView.setText(String.valueOf(shopList.get(position).get("sid")));
		holder.shopsynopsisTextView.setText((CharSequence) shopList.get(position).get("shopsynopsis"));
		holder.shopnameTextView.setText((CharSequence) shopList.get(position).get("shopname"));
		//改变状态字体颜色
		if(String.valueOf(shopList.get(position).get("shopstatus")).equalsIgnoreCase("营业中")){
			// Only these two status values set a color; any other status keeps the color this
			// recycled row last had.
			holder.shopdistanceTextView.setTextColor(Color.parseColor("#FD6F03"));
		}else if(String.valueOf(shopList.get(position).get("shopstatus")).equalsIgnoreCase("休息中")){
			holder.shopdistanceTextView.setTextColor(Color.parseColor("#000000"));
		}
		// The status text goes into shopdistanceTextView, whose color was just chosen, and the
		// shopdistance value goes into shopstatusTextView.
		holder.shopdistanceTextView.setText(String.valueOf(shopList.get(position).get("shopstatus")));
		holder.shopstatusTextView.setText((CharSequence) shopList.get(position).get("shopdistance"));
		holder.startpriceTextView.setText(String.valueOf(shopList.get(position).get("startprice")));
		holder.sendpriceTextView.setText((CharSequence) shopList.get(position).get("sendprice"));
		// grant_img must be an Integer drawable resource id; a missing value throws when unboxed.
		holder.grantImageView.setImageResource((Integer) shopList.get(position).get("grant_img"));
		
		// Each listed code picks a bundled drawable; any other value goes to the downloader as a
		// string. A missing shop_logo key makes this equals call throw NullPointerException.
		if (shopList.get(position).get("shop_logo").equals("1"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo1);
		else if (shopList.get(position).get("shop_logo").equals("2"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo2);
		else if (shopList.get(position).get("shop_logo").equals("49"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo_cake);
		else if (shopList.get(position).get("shop_logo").equals("50"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo_flower);
		else if (shopList.get(position).get("shop_logo").equals("51"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo_fruit);
		else if (shopList.get(position).get("shop_logo").equals("52"))
			holder.shoplogoImageView.setImageResource(R.drawable.shop_logo_medicine);
		else if (shopList.get(position).get("shop_logo").equals("7"))
			holder.shoplogoImageView.setImageResource(R.drawable.jalritro_logo);
		else
			imageDownloader.download(String.valueOf(shopList.get(position).get("shop_logo")), holder.shoplogoImageView, context);
		return convertView;
	}


	public void setViewBinder(SimpleAdapter.ViewBinder viewBinder) {
	}


	/* 存放控件 */
	public static class ViewHolder {
		public TextView uidtextView;
		public TextView map_xTextView;
		public TextView map_yTextView;
		public TextView sidTextView;
		public TextView shopsynopsisTextView;
		public TextView shopnameTextView;
		public TextView shopdistanceTextView;
		public TextView shopstatusTextView;
		public TextView startpriceTextView;
		public TextView sendpriceTextView;
		public ImageView grantImageView;
		public ImageView shoplogoImageView;
	}
	
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 80dp at density 1.5 gives
		// 120.5, truncated to 120.
		return (int) (dpValue * scale + 0.5f);
	}
}
