/*
 * Backs an order list in one of two modes chosen by MyOrderActivity.flag. With an empty flag it
 * lists only the services whose count in ShopHomeaActivity.serviceListNumber is positive, and it
 * maps each row to its service index through realPosList. In that mode the plus and minus buttons
 * change the service count, the owning menu category's count, MenuAdapter.totalNumber, and the
 * price and shortfall texts on MyOrderActivity and ShopHomePop. Otherwise it shows the first entry
 * of the given lists, and its buttons change a local quantity, the running total and the remaining
 * amount. The state it edits lives in static fields of those classes, so getCount must run before
 * getView in the filtered mode to fill realPosList.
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
import com.jalritro.activity.MyOrderActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.popwindow.ShopHomePop;
import com.jalritro.util.Common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderListAdapter extends BaseAdapter {
	/**
	 * Remaining amount last computed by the single-item buttons; it is static, so every instance
	 * of this adapter shares it.
	 */
	public static double needprice = 0;
	private Context mContext;
	private LayoutInflater inflater;
	private List<String> mPhotoList = null;
	private List<String> mNameList = null;
	private List<String> mNumberList = null;
	private List<String> mPriceList = null;
	private ViewHolder vh = null;
	private String encodedPhoto;
	private int menuIndex;
	/**
	 * Quantity for the single-item mode; starts at 1 and only that mode's plus and minus buttons
	 * change it, so rebinding does not reset it.
	 */
	private int count=1; 
	private int realPos;
	/**
	 * Running total for the single-item mode; each bind reloads it from
	 * MyOrderActivity.tvTotalPrice.
	 */
	private double totalPrice = 0;
    /**
     * Maps a row position to a service index in the filtered mode; each getCount call rebuilds it.
     */
    private List<Integer> realPosList = new ArrayList<Integer>();
	
	public ShopOrderListAdapter(Context mContext,List<String> mPhotoList, List<String> mNameList,
			List<String> mNumberList, List<String> mPriceList) {
		super();
		this.mContext = mContext;
		this.mPhotoList = mPhotoList;
		this.mNameList = mNameList;
		this.mNumberList = mNumberList;
		this.mPriceList = mPriceList;
	}

	public int getCount() {
		// Example: service counts [0,2,0,1] make realPosList [1,3], so the list shows 2 rows.
		if(MyOrderActivity.flag.equalsIgnoreCase("")){
			// only services with a positive count are listed
			int num = 0;
			realPosList.clear();
			for(int number : ShopHomeaActivity.serviceListNumber){
				if(number>0){
					realPosList.add(num);
				}
				num++;
			}
			return realPosList.size();
		}else{
			// Counts every name, while getView binds entry 0 on each row.
			return mNameList.size();
		}
	}

	public Object getItem(int position) {
		// In the filtered mode this returns the service index, e.g. 3 for row 1 in the example
		// above; otherwise it returns the row position.
		return MyOrderActivity.flag.equalsIgnoreCase("") ? getRealPos(position) : position;
	}
	private int getRealPos(int position){
		return realPosList.get(position);
	}

	public long getItemId(int position) {
		// Parses the Integer from getItem into a long, so ids in the filtered mode are service
		// indices.
		return MyOrderActivity.flag.equalsIgnoreCase("") ? Long.parseLong(getItem(position).toString()) : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Fresh rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// the tag. Either way the holder also goes into the vh field, which each bind overwrites.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.orderitem, parent, false);
			vh = new ViewHolder();
			vh.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			vh.llPlus = (TextView) convertView.findViewById(R.id.llPlus);
			vh.llMinus = (TextView) convertView.findViewById(R.id.llMinus);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		if(MyOrderActivity.flag.equalsIgnoreCase("")){
			realPos = getRealPos(position);
			// The shop category picks the placeholder icon: categories 1, 2 and 49 to 52 have
			// their own icon, and any other uses the logo.
			int cate = Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());
			// An empty photo name shows the category icon directly, with no remote load.
			if(ShopHomeaActivity.servicePhoto.get(realPos).equalsIgnoreCase("")){
				if(cate == 1){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_1);
				}else if(cate ==2){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_2);
				}else if(cate ==50){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_flower);
				}else if(cate ==51){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_fruit);
				}else if(cate ==52){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_medicine);
				}else if(cate ==49){
					vh.ivPhoto.setImageResource(R.drawable.icon_menu_cake);
				}else{
					vh.ivPhoto.setImageResource(R.drawable.jalritro_logo);
				}
			}else{
				// With a photo name, the category icon is first handed to Common.options(int),
				// then the remote image loads with Common.options.
				if(cate == 1){
					Common.options(R.drawable.icon_menu_1);
				}else if(cate ==2){
					Common.options(R.drawable.icon_menu_2);
				}else if(cate ==50){
					Common.options(R.drawable.icon_menu_flower);
				}else if(cate ==51){
					Common.options(R.drawable.icon_menu_fruit);
				}else if(cate ==52){
					Common.options(R.drawable.icon_menu_medicine);
				}else if(cate ==49){
					Common.options(R.drawable.icon_menu_cake);
				}else{
					Common.options(R.drawable.jalritro_logo);
				}
				try {
					// The photo name is URL-encoded as UTF-8 and appended to the upload path;
					// UTF-8 is always supported, so the catch does not run in practice.
					encodedPhoto = URLEncoder.encode(ShopHomeaActivity.servicePhoto.get(realPos),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Common.imageLoader.displayImage("http://img.example/Temp/Upload/" + encodedPhoto, vh.ivPhoto, Common.options);
			}
			vh.tvTitle.setText(ShopHomeaActivity.serviceList.get(realPos));
			vh.tvNum.setText(String.valueOf(ShopHomeaActivity.serviceListNumber.get(realPos)));
			vh.tvPrice.setText(ShopHomeaActivity.serviceListPrice.get(realPos));
			// vh.position holds the service index, which BtnClick uses for serviceListNumber; the
			// row position goes to BtnClick separately for realPosList lookups.
			vh.position = realPos;
			
			// One BtnClick instance per button, bound to this row; onClick tells plus from minus
			// by view id.
			vh.llPlus.setOnClickListener(new BtnClick(vh,position));
			vh.llMinus.setOnClickListener(new BtnClick(vh,position));
		}else{
			vh.tvTitle.setText(mNameList.get(0));
			vh.tvNum.setText(mNumberList.get(0));
			vh.tvPrice.setText(mPriceList.get(0));
			try {
				encodedPhoto = URLEncoder.encode(mPhotoList.get(0),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Common.imageLoader.displayImage("http://img.example/Temp/Upload/" + encodedPhoto, vh.ivPhoto, Common.options);
			vh.position = position;
			
			// The total is read back from the screen, so button presses continue from the shown
			// value.
			totalPrice = Double.valueOf(MyOrderActivity.tvTotalPrice.getText().toString());
			
			vh.llPlus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Adds one item: the quantity, the list entry and the order size all rise, and
					// the total grows by one unit price at two decimals, e.g. 10.00 plus 2.5 gives
					// 12.50.
					count++;
					MyOrderActivity.numberList.set(0,String.valueOf(count));
					MyOrderActivity.tvOrderSize.setText(String.valueOf(count));
					totalPrice+=Float.parseFloat(mPriceList.get(0));
					DecimalFormat df1=new DecimalFormat("0.00");
					MyOrderActivity.tvTotalPrice.setText(df1.format(totalPrice));
					notifyDataSetChanged();
					
					// The shown remaining amount drops by one unit price. A positive result shows
					// the need row, otherwise the over row; e.g. 5.0 minus 2.5 leaves 2.5 in the
					// need row.
					needprice =  Float.parseFloat(MyOrderActivity.tvNeedMoney.getText().toString())- Float.parseFloat(mPriceList.get(0));
					DecimalFormat df=new DecimalFormat("###.0");
					if(needprice > 0){
						MyOrderActivity.llNeed.setVisibility(View.VISIBLE);
						MyOrderActivity.llOver.setVisibility(View.GONE);
						MyOrderActivity.tvNeedMoney.setText(df.format(needprice));
					}else{
						MyOrderActivity.llNeed.setVisibility(View.GONE);
						MyOrderActivity.llOver.setVisibility(View.VISIBLE);
						MyOrderActivity.tvNeedMoney.setText(df.format(needprice));
					}
					
				}
			});
			vh.llMinus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removes one item, mirroring the plus handler with the total reduced by one
					// unit price.
					count--;
					MyOrderActivity.numberList.set(0,String.valueOf(count));
					MyOrderActivity.tvOrderSize.setText(String.valueOf(count));
					totalPrice-=Double.valueOf(mPriceList.get(0));
					DecimalFormat df1=new DecimalFormat("0.00");
					MyOrderActivity.tvTotalPrice.setText(df1.format(totalPrice));
					notifyDataSetChanged();
					
					float price = Float.parseFloat(MyOrderActivity.tvNeedMoney.getText().toString());
					// The remaining amount grows by one unit price, so the need row returns once
					// it is positive.
					needprice = Float.parseFloat(mPriceList.get(0)) + price;
					DecimalFormat df=new DecimalFormat("###.0");
					if(needprice > 0){
						MyOrderActivity.llNeed.setVisibility(View.VISIBLE);
						MyOrderActivity.llOver.setVisibility(View.GONE);
						MyOrderActivity.tvNeedMoney.setText(df.format(needprice));
					}else{
						MyOrderActivity.llNeed.setVisibility(View.GONE);
						MyOrderActivity.llOver.setVisibility(View.VISIBLE);
						MyOrderActivity.tvNeedMoney.setText(df.format(needprice));
					}
					
					// At zero or below, all four order lists are emptied and the list is
					// refreshed.
					if(count<=0){
						MyOrderActivity.nameList.clear();
						MyOrderActivity.photoList.clear();
						MyOrderActivity.priceList.clear();
						MyOrderActivity.numberList.clear();
						notifyDataSetChanged();
					}
						
				}
			});
			
			
		}
		return convertView;
	}
	
	static class ViewHolder {
		/**
		 * Service index in the filtered mode, row position in the single-item mode.
		 */
		int position;
		ImageView ivPhoto;
		TextView tvTitle;
		TextView tvNum;
		TextView tvPrice;
		TextView llPlus;
		TextView llMinus;
	}
	
	/**
	 * 按钮点击事件
	 */
	private class BtnClick implements View.OnClickListener {
		/**
		 * Holder of the bound row; its position field gives the service index.
		 */
		private ViewHolder vh;
		/**
		 * Row position, used to look up realPosList.
		 */
		private int position;

		public BtnClick(ViewHolder vh,int position) {
			this.vh = vh;
			this.position = position;
		}

		public void onClick(View v) {
			// Current count of the service shown in this row.
			int num = ShopHomeaActivity.serviceListNumber.get(vh.position);
			switch (v.getId()) {
			case R.id.llPlus:
				num += 1; 
				
				MenuAdapter.totalNumber+=1;
				
					// find the menu category whose range contains this service
					for(int i=0;i<ShopHomeaActivity.lcname.size();i++){
						// Service index s belongs to category i when nums[i] <= s < nums[i+1],
						// e.g. nums [0,3,7] puts index 4 in category 1. nums needs one more entry
						// than lcname. If no range matches, menuIndex keeps its last value.
						boolean flag1 = ShopHomeaActivity.nums.get(i)<=realPosList.get(position);
						boolean flag2 = ShopHomeaActivity.nums.get(i+1)>realPosList.get(position);
						if(flag1 & flag2){
							menuIndex = i;
						}
					}
					// Raises the category's counter by one and refreshes the category list.
					int number = ShopHomeaActivity.menuListNumber.get(menuIndex)+1;
					ShopHomeaActivity.menuListNumber.set(menuIndex, number);
					ShopHomeaActivity.categoryAdapter.notifyDataSetChanged();
					
				// Adds the row's shown price to the total through Common.add; the pop text then
				// shows the total minus the door money through Common.sub.
				MyOrderActivity.tvTotalPrice.setText(String.valueOf(Common.add(Double.parseDouble(MyOrderActivity.tvTotalPrice.getText().toString()),Double.parseDouble(vh.tvPrice.getText().toString()))));	
				ShopHomePop.txtMenu.setText(String.valueOf(Common.sub(Double.parseDouble(MyOrderActivity.tvTotalPrice.getText().toString()),Double.parseDouble(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney()))));	
				break;
			case R.id.llMinus:
				num -= 1;
				
				// Reverses every change of the plus case.
				MenuAdapter.totalNumber-=1;
					for(int i=0;i<ShopHomeaActivity.lcname.size();i++){
						boolean flag1 = ShopHomeaActivity.nums.get(i)<=realPosList.get(position);
						boolean flag2 = ShopHomeaActivity.nums.get(i+1)>realPosList.get(position);
						if(flag1 & flag2){
							menuIndex = i;
						}
					}
					int num1 = ShopHomeaActivity.menuListNumber.get(menuIndex)-1;
					ShopHomeaActivity.menuListNumber.set(menuIndex, num1);
					ShopHomeaActivity.categoryAdapter.notifyDataSetChanged();
					
				MyOrderActivity.tvTotalPrice.setText(String.valueOf(Common.sub(Double.parseDouble(MyOrderActivity.tvTotalPrice.getText().toString()),Double.parseDouble(vh.tvPrice.getText().toString()))));	
				ShopHomePop.txtMenu.setText(String.valueOf(Common.sub(Double.parseDouble(MyOrderActivity.tvTotalPrice.getText().toString()),Double.parseDouble(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney()))));	
				break;
			}
			// Shortfall is basic money minus the total minus the door money; e.g. basic 20, total
			// 12 and door 3 give 5.0 in the need row. At zero or below the over row shows and
			// tvNeedMoney is left unchanged.
			double missingAmount = Float.parseFloat(ShopHomeaActivity.shopInfoAfter.getShopBasicMoney())-Float.parseFloat(MyOrderActivity.tvTotalPrice.getText().toString())-Float.parseFloat(ShopHomeaActivity.shopInfoAfter.getShopDoorMoney());
			 DecimalFormat df=new DecimalFormat("###.0");
			 if(missingAmount > 0){
					MyOrderActivity.llNeed.setVisibility(View.VISIBLE);
					MyOrderActivity.llOver.setVisibility(View.GONE);
					MyOrderActivity.tvNeedMoney.setText(df.format(missingAmount));
				}else{
					MyOrderActivity.llNeed.setVisibility(View.GONE);
					MyOrderActivity.llOver.setVisibility(View.VISIBLE);
				}
			// Stores the new count; at 0 the list refreshes, so getCount drops the service from
			// the rows.
			ShopHomeaActivity.serviceListNumber.set(vh.position, num);
			vh.tvNum.setText(String.valueOf(num));	
			if (vh.tvNum.getText().equals("0")) {
				notifyDataSetChanged();
			}
			MyOrderActivity.tvOrderSize.setText(String.valueOf(MenuAdapter.totalNumber));
			// At zero or below the total badge is hidden, but its text is still updated.
			if(MenuAdapter.totalNumber<=0){
				ShopHomePop.tvTotalNumber.setVisibility(View.GONE);
			}
			ShopHomePop.tvTotalNumber.setText(String.valueOf(MenuAdapter.totalNumber));
		}
	}
	
}
