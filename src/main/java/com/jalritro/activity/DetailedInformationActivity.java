/*
 * Shows one product from a nearby shop, filled entirely from string extras in the launching
 * Intent, and opens the shop or order screens from it. onCreate binds the views, shows a spinner
 * and then calls init. init formats the extras into the labels, picks a bundled or downloaded
 * photo, records a popularity hit through NearShopInforDao and closes the spinner. The three
 * action rows each forward part of the same extras to the next screen, so every key read here is
 * expected in the incoming bundle.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.R;
import com.jalritro.util.Common;
import com.jalritro.util.DistanceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class DetailedInformationActivity extends Activity {
	private ImageView ivPhoto; 
	private TextView  tvSname,tvName,tvPrice,tv_disa_price,tvPopularity,tvDistance,tvIntroduction,tvRadius,
	                     tvTime,initial_amount_price,door_fee,tvVisit;
	private LinearLayout llReturn,llEnterShop,llHotShoping,llPlaceOrder;
	private ProgressDialog dialog;
	private String encodedPhoto;
	/**
	 * Distance in metres from the user's current position to the shop, computed in init and used
	 * only to choose how the distance label is formatted.
	 */
	private Double range;
	/**
	 * Data-access object used once per screen load to record a popularity hit for the item shown.
	 */
	private NearShopInforDao nd =new NearShopInforDaoImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_information);
		// The spinner is shown before the views are bound and init runs, and init dismisses it
		// after the popularity call, so it covers the whole load; Back can cancel it but a tap
		// outside cannot.
		dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载");
        dialog.show();
		ivPhoto =(ImageView)findViewById(R.id.ivPhoto);
		llReturn=(LinearLayout)findViewById(R.id.llReturn);
		tvSname =(TextView)findViewById(R.id.tvSname);
		tvName =(TextView)findViewById(R.id.tvName);
		tvPrice =(TextView)findViewById(R.id.tvPrice);
		tv_disa_price =(TextView)findViewById(R.id.tv_disa_price);
		tvPopularity =(TextView)findViewById(R.id.tvPopularity);
		tvDistance =(TextView)findViewById(R.id.tvDistance);
		tvIntroduction =(TextView)findViewById(R.id.tvIntroduction);
		tvRadius =(TextView)findViewById(R.id.tvRadius);
		tvTime =(TextView)findViewById(R.id.tvTime);
		initial_amount_price =(TextView)findViewById(R.id.initial_amount_price);
		door_fee =(TextView)findViewById(R.id.door_fee);
		tvVisit =(TextView)findViewById(R.id.tvVisit);
		llEnterShop =(LinearLayout)findViewById(R.id.llEnterShop);
		llHotShoping =(LinearLayout)findViewById(R.id.llHotShoping);
		llPlaceOrder =(LinearLayout)findViewById(R.id.llPlaceOrder);
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init writes into every view bound above, so it has to run after all findViewById calls;
		// it runs once per creation of the activity.
		init();

	}
	private void init() {
		// Every value comes from the launching Intent's extras as a string; the name label joins
		// name and unit, e.g. name "Rose" and unit "bunch" give "Rose(bunch)".
		tvName .setText(getIntent().getExtras().getString("name")+"("+getIntent().getExtras().getString("unit")+")");
		tvSname.setText(getIntent().getExtras().getString("shop_name"));
		tvPrice.setText("￥"+getIntent().getExtras().getString("price"));
		tv_disa_price.setText("￥"+getIntent().getExtras().getString("disa_price"));
		// setFlags replaces the paint's whole flag set, so ANTI_ALIAS_FLAG is OR-ed in to keep the
		// struck-through original price smoothed.
		tv_disa_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		tvPopularity.setText("人气"+getIntent().getExtras().getString("visitcount"));
		// mapy is passed as the first argument and mapx as the second, followed by the position
		// held in SplashActivity; the result is compared against 1000 below as metres.
		range = DistanceUtil.gps2m(Double.valueOf(getIntent().getExtras().getString("mapy")),
				Double.valueOf(getIntent().getExtras().getString("mapx")),SplashActivity.currentLatitude,SplashActivity.currentLontitude);
		// Under 1000 the raw double is printed in metres, e.g. 850.5 gives 850.5米; from 1000 up it
		// is divided by 1000 and formatted to one decimal, e.g. 2345.0 becomes 2.345 and then
		// 2.3公里.
		if (range < 1000 ) {
			tvDistance.setText("距离:"+range+"米");
		}else if(range>=1000){
			DecimalFormat df = new DecimalFormat("#.0");
            tvDistance.setText("距离:"+df.format(range/1000.0)+"公里");
		}
		tvIntroduction.setText(getIntent().getExtras().getString("content"));
		// The kilometre label uses integer division, so 2500 shows 2公里 and 1999 shows 1公里; values
		// below 1000 are shown in metres exactly as given.
		if (Integer.valueOf(getIntent().getExtras().getString("radius"))<1000) {
			tvRadius.setText(getIntent().getExtras().getString("radius")+"米");
		}else{
			tvRadius.setText(String.valueOf(Integer.valueOf(getIntent().getExtras().getString("radius"))/1000)+"公里");
		}
		// A minutes value of "0" means the delivery time is shown in hours from sendtimeh; any
		// other value is shown as minutes and sendtimeh is not used.
		if (getIntent().getExtras().getString("sendtimem").equalsIgnoreCase("0")) {
			tvTime.setText(getIntent().getExtras().getString("sendtimeh")+"小时");
		}else{
			tvTime.setText(getIntent().getExtras().getString("sendtimem")+"分钟");
		}
		initial_amount_price.setText(getIntent().getExtras().getString("lessmoney")+"元");
		door_fee.setText(getIntent().getExtras().getString("takeawaypay")+"元");
		tvVisit.setText(getIntent().getExtras().getString("synopsis"));
		// With no photo, the category string picks a bundled drawable (49 cake, 50 flower, 51
		// fruit); any other category leaves the image view as the layout set it.
		if (getIntent().getExtras().getString("photo").equalsIgnoreCase("")) {
			if(getIntent().getExtras().getString("category").equals("49")){
				ivPhoto.setImageResource(R.drawable.icon_menu_cake);
			}else if(getIntent().getExtras().getString("category").equals("50")) {
				ivPhoto.setImageResource(R.drawable.icon_menu_flower);
			}else if(getIntent().getExtras().getString("category").equals("51")) {
				ivPhoto.setImageResource(R.drawable.icon_menu_fruit);
		     }
		}else{
			// With a photo, the same category mapping hands a drawable to Common.options, and
			// Common.options is then passed to the image loader for the download.
			if(getIntent().getExtras().getString("category").equals("49")){
				 Common.options(R.drawable.icon_menu_cake);
			}else if(getIntent().getExtras().getString("category").equals("50")) {
				 Common.options(R.drawable.icon_menu_flower);
			}else if(getIntent().getExtras().getString("category").equals("51")) {
				 Common.options(R.drawable.icon_menu_fruit);
			}
			try {
				// The photo name is URL-encoded so reserved and non-ASCII characters are escaped
				// before being appended to the upload path; every Java platform must support
				// UTF-8, so the catch is not expected to run.
				encodedPhoto = URLEncoder.encode(getIntent().getExtras().getString("photo"), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} 
			Common.imageLoader.displayImage("http://www.shopserver.example/Temp/Upload/"+encodedPhoto, ivPhoto, Common.options);
		}
		try {
			// The spinner is dismissed once submitPopularity returns or fails; a failed count leaves
			// the loaded screen as it is.
			nd.submitPopularity(getIntent().getExtras().getString("web_id"), getIntent().getExtras().getString("sid"));
			dialog.dismiss();
		} catch (Exception e) {
			dialog.dismiss();
			e.printStackTrace();
		} 
		// Entering the shop and viewing its hot items both start ShopHomeaActivity; the flag extra
		// tells it which mode was chosen, and only the hot-items case also passes web_id.
		llEnterShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i =new Intent(DetailedInformationActivity.this,ShopHomeaActivity.class);
				Bundle bd = new Bundle();
				bd.putString("uid", getIntent().getExtras().getString("uid"));
				bd.putString("flag","enterShop");
				i.putExtras(bd);
				startActivity(i);
			}
		});
		llHotShoping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i =new Intent(DetailedInformationActivity.this,ShopHomeaActivity.class);
				Bundle bd = new Bundle();
				bd.putString("uid", getIntent().getExtras().getString("uid"));
				bd.putString("web_id",getIntent().getExtras().getString("web_id"));
				bd.putString("flag","hotShoping");
				i.putExtras(bd);
				startActivity(i);
			}
		});
		// Placing an order forwards the product, shop, fee, delivery-time and location extras
		// under the same keys, plus flag placeOrder, so MyOrderActivity sees the same values this
		// screen displayed.
		llPlaceOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i =new Intent(DetailedInformationActivity.this,MyOrderActivity.class);
				Bundle bd = new Bundle();
				bd.putString("category", getIntent().getExtras().getString("category"));
				bd.putString("gatheringfunction",getIntent().getExtras().getString("gatheringfunction"));
				bd.putString("photo", getIntent().getExtras().getString("photo"));
				bd.putString("name", getIntent().getExtras().getString("name"));
				bd.putString("shop_name",getIntent().getExtras().getString("shop_name"));
				bd.putString("lessmoney",getIntent().getExtras().getString("lessmoney"));
				bd.putString("takeawaypay", getIntent().getExtras().getString("takeawaypay"));
				bd.putString("price", getIntent().getExtras().getString("price"));
				bd.putString("tlogo", getIntent().getExtras().getString("tlogo"));
				bd.putString("tel", getIntent().getExtras().getString("tel"));
				bd.putString("web_id", getIntent().getExtras().getString("web_id"));
				bd.putString("sendtimeh", getIntent().getExtras().getString("sendtimeh"));
				bd.putString("sendtimem", getIntent().getExtras().getString("sendtimem"));
				bd.putString("mapx", getIntent().getExtras().getString("mapx"));
				bd.putString("mapy", getIntent().getExtras().getString("mapy"));
				bd.putString("sid", getIntent().getExtras().getString("sid"));
				bd.putString("unit", getIntent().getExtras().getString("unit"));
				bd.putString("flag","placeOrder");
				i.putExtras(bd);
				startActivity(i);
			}
		});
	}
}
