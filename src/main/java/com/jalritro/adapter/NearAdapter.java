/*
 * Binds a list of shop maps to rows of near_listview_items, each row full width and sized with
 * Common.dip2px(mActivity, 80), and reuses rows through a ViewHolder kept in the view's tag. For
 * each position, getView first picks a logo. A trimmed shop_logo of exactly five characters
 * selects a bundled drawable by its fifth character; any other value is given to
 * Common.imageLoader as an image address, with Common.options prepared before the load. It then
 * fills the id, status, distance, price and name text, and sets a second image from the resource
 * id stored in grant_img.
 */
package com.jalritro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class NearAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Activity mActivity;
	private ViewHolder holder = null;
	/**
	 * Each map must hold shop_logo, uid, sid, shopstatus, shopdistance, startprice, sendprice,
	 * shopname and grant_img; the caller's list is kept by reference, so getCount follows later
	 * changes to it.
	 */
	private List<Map> mInfos;//全部商家信息
	DisplayImageOptions options;
	private String s1;
	public NearAdapter(Activity activity,List<Map> infos){
		this.mActivity = activity;
		this.mInfos = infos;	
		inflater = LayoutInflater.from(activity);
	}
	
	public int getCount() {
		return mInfos.size();
	}

	/**
	 * Returns the position, not the shop map, so callers that need the data look it up by position
	 * in the list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; the holder stored in the
		// tag lets recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.near_listview_items, parent, false);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Common.dip2px(mActivity, 80));//listview每个子项宽度和高度
			convertView.setLayoutParams(lp);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.goods_imgv);
			holder.ivShopCurrent=(ImageView) convertView.findViewById(R.id.goodscard_imgv);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.shopdstatus_tv);
			holder.tvBasic = (TextView) convertView.findViewById(R.id.startprice_tv);
			holder.tvDoor = (TextView) convertView.findViewById(R.id.sendprice_tv);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.shopname_tv);
			holder.tvShopStatus = (TextView) convertView.findViewById(R.id.shopdistance_tv);
			holder.uidtextView = (TextView) convertView.findViewById(R.id.shopuid_tv);
			holder.sidTextView = (TextView) convertView.findViewById(R.id.shopsid_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only index 4 is read, and digits 1 to 6 map to six drawables; for example, a value
		// ending in "4" shows shop_logo_flower. Any other fifth character sets no image, so a
		// recycled row keeps the logo it showed before.
		if(mInfos.get(position).get("shop_logo").toString().trim().length()==5){
			String  s=mInfos.get(position).get("shop_logo").toString().trim().substring(4,5);
			if(s.equals("1")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo1);
			}else if(s.equals("2")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo2);
			}else if(s.equals("4")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo_flower);
			}else if(s.equals("5")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo_fruit);
			}else if(s.equals("6")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo_medicine);
			}else if(s.equals("3")){
				holder.ivLogo.setImageResource(R.drawable.shop_logo_cake);
			}
		}else{
			// Any other length is loaded as an image address by Common.imageLoader. Before the
			// load, the same digit mapping passes a drawable to Common.options; a value shorter
			// than five characters, such as an empty one, has no fifth character and picks none.
			String  s=mInfos.get(position).get("shop_logo").toString().trim().length()<5?"":mInfos.get(position).get("shop_logo").toString().trim().substring(4,5);
			if(s.equals("1")){
				Common.options(R.drawable.shop_logo1);
			}else if(s.equals("2")){
				Common.options(R.drawable.shop_logo2);
			}else if(s.equals("4")){
				Common.options(R.drawable.shop_logo_flower);
			}else if(s.equals("5")){
				Common.options(R.drawable.shop_logo_fruit);
			}else if(s.equals("6")){
				Common.options(R.drawable.shop_logo_medicine);
			}else if(s.equals("3")){
				Common.options(R.drawable.shop_logo_cake);
			}
			
			// The raw value is passed, while the length test above used the trimmed text.
			Common.imageLoader.displayImage(String.valueOf(mInfos.get(position).get("shop_logo")), holder.ivLogo,Common.options);//显示图片
		}	
		// uid is read with toString and throws NullPointerException when the key is absent; sid
		// goes through String.valueOf and shows "null" instead.
		holder.uidtextView.setText(mInfos.get(position).get("uid").toString());
		holder.sidTextView.setText(String.valueOf(mInfos.get(position).get("sid")));
		//判断商家开店还是休息
		if(String.valueOf(mInfos.get(position).get("shopstatus")).equals("营业中")){
			// Open shops get orange text. The label is set only for these two exact strings, so
			// any other status leaves a recycled row's earlier label and colour.
			holder.tvShopStatus.setTextColor(Color.parseColor("#FD6F03"));
			holder.tvShopStatus.setText("营业中");
		}else if(String.valueOf(mInfos.get(position).get("shopstatus")).equals("休息中")){
			holder.tvShopStatus.setTextColor(Color.parseColor("#000000"));
			holder.tvShopStatus.setText("休息中");
		}
		holder.tvDistance.setText(mInfos.get(position).get("shopdistance").toString());
		holder.tvBasic.setText(String.valueOf(mInfos.get(position).get("startprice")));
		holder.tvDoor.setText(mInfos.get(position).get("sendprice").toString());
		holder.tvShopName.setText(mInfos.get(position).get("shopname").toString());
		// grant_img must hold a drawable resource id written as decimal text; parseInt throws
		// NumberFormatException otherwise.
		holder.ivShopCurrent.setImageResource(Integer.parseInt(mInfos.get(position).get("grant_img").toString()));
		return convertView;
	}
	/**
	 * Caches one row's nine child views, so binding touches fields instead of searching the view
	 * tree.
	 */
	static class ViewHolder {		

		public ImageView ivLogo;
		public ImageView ivShopCurrent;
		public TextView uidtextView;
		public TextView sidTextView;
		public TextView tvShopStatus;
		public TextView tvDistance;
		public TextView tvBasic;
		public TextView tvDoor;
		public TextView tvShopName;
	}

}
