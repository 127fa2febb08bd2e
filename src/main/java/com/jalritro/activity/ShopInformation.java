/*
 * Shows a shop's details, passed as intent extras, and its logo. The logo is chosen from the
 * category of ShopHomeaActivity.shopInfoBefore. When SplashActivity.isDownLoad is "true" and a
 * photo name is given, the photo is loaded from the server with Common.imageLoader; otherwise the
 * category drawable is set directly. Tapping the address opens MapActivity with the location from
 * ShopHomeaActivity.shopInfoAfter, or shows a wait toast if that is still null. Tapping call opens
 * a bottom popup with one or two numbers, each opening the dialer.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.util.Common;

public class ShopInformation extends Activity {
	private Button btnShopInformationName;
	private ImageView ivShopPhoto;
	private TextView tvName, tvIntroduction, tvShopOpenDate,
			tvShopTag, tvShopAddress, tvShopTel;
	private LinearLayout return_Linear,shopinformation_adress_linearlayout,llShopCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopdialog);

		btnShopInformationName = (Button) findViewById(R.id.btnShopInformationName);
		ivShopPhoto = (ImageView) findViewById(R.id.ivShopPhoto);
		tvName = (TextView) findViewById(R.id.tvName);
		tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
		tvShopOpenDate = (TextView) findViewById(R.id.tvShopOpenDate);
		tvShopTag = (TextView) findViewById(R.id.tvShopTag);
		tvShopAddress = (TextView) findViewById(R.id.tvShopAddress);
		tvShopTel = (TextView) findViewById(R.id.tvShopTel);
		shopinformation_adress_linearlayout = (LinearLayout) findViewById(R.id.shopinformation_adress_linearlayout);
		llShopCall = (LinearLayout) findViewById(R.id.llShopCall);
		return_Linear = (LinearLayout) findViewById(R.id.return_Linear);

		// Each text comes from a String extra of the same name; "name" fills both the title button
		// and the name field.
		btnShopInformationName.setText(getIntent().getExtras().getString("name"));
		tvName.setText(getIntent().getExtras().getString("name"));
		tvIntroduction.setText(getIntent().getExtras().getString("introduction"));
		tvShopOpenDate.setText(getIntent().getExtras().getString("date"));
		tvShopTag.setText(getIntent().getExtras().getString("tag"));
		tvShopTel.setText(getIntent().getExtras().getString("tel"));
		tvShopAddress.setText(getIntent().getExtras().getString("address"));
		
		// category must be a numeric string or this throws. It picks the placeholder logo: 1, 2,
		// 49, 50, 51 and 52 each have their own drawable, and any other value uses jalritro_logo.
		int cate = Integer.valueOf(ShopHomeaActivity.shopInfoBefore.getCategory());
		// Compared as a string, so only the exact value "true" allows the network load. Any other
		// value uses the local drawables alone.
		if(SplashActivity.isDownLoad.equals("true")) {
			// An empty photo name means there is no remote image, so the category drawable is
			// shown directly.
			if(getIntent().getExtras().getString("photo").equalsIgnoreCase("")) {		
				if(cate == 1) {
					ivShopPhoto.setImageResource(R.drawable.shop_logo1);
				} else if(cate == 2) {
					ivShopPhoto.setImageResource(R.drawable.shop_logo2);
				} else if(cate == 50){
					ivShopPhoto.setImageResource(R.drawable.shop_logo_flower);
				} else if(cate == 51){
					ivShopPhoto.setImageResource(R.drawable.shop_logo_fruit);
				} else if(cate == 52){
					ivShopPhoto.setImageResource(R.drawable.shop_logo_medicine);
				} else if(cate == 49){
					ivShopPhoto.setImageResource(R.drawable.shop_logo_cake);
				} else {
					ivShopPhoto.setImageResource(R.drawable.jalritro_logo);
				}
			} else {
				try {
					// Common.options is called with the category drawable before displayImage,
					// which reads the Common.options field.
					if(cate == 1) {
						Common.options(R.drawable.shop_logo1);
					} else if(cate == 2) {
						Common.options(R.drawable.shop_logo2);
					} else if(cate == 50){
						Common.options(R.drawable.shop_logo_flower);
					} else if(cate == 51){
						Common.options(R.drawable.shop_logo_fruit);
					} else if(cate == 52){
						Common.options(R.drawable.shop_logo_medicine);
					} else if(cate == 49){
						Common.options(R.drawable.shop_logo_cake);
					} else {
						Common.options(R.drawable.jalritro_logo);
					}
					// The URL is the fixed upload folder followed by the photo extra. Any
					// exception is only logged, leaving the view as the layout set it.
					Common.imageLoader.displayImage("http://www.shop.example/Temp/Upload/" + getIntent().getExtras().getString("photo"), ivShopPhoto,Common.options);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		} else {
			// Same category-to-drawable choice as above, used when isDownLoad is not "true".
			if(cate == 1) {
				ivShopPhoto.setImageResource(R.drawable.shop_logo1);
			} else if(cate == 2) {
				ivShopPhoto.setImageResource(R.drawable.shop_logo2);
			} else if(cate == 50){
				ivShopPhoto.setImageResource(R.drawable.shop_logo_flower);
			} else if(cate == 51){
				ivShopPhoto.setImageResource(R.drawable.shop_logo_fruit);
			} else if(cate == 52){
				ivShopPhoto.setImageResource(R.drawable.shop_logo_medicine);
			} else if(cate == 49){
				ivShopPhoto.setImageResource(R.drawable.shop_logo_cake);
			} else {
				ivShopPhoto.setImageResource(R.drawable.jalritro_logo);
			}
		}
		
		return_Linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopinformation_adress_linearlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// shopInfoAfter is null until it has been loaded; until then the tap only shows
				// the loading toast.
				if (ShopHomeaActivity.shopInfoAfter != null) {
					Intent intent = new Intent(ShopInformation.this, MapActivity.class);
					Bundle bundle = new Bundle();
					// Coordinates, address and name are passed as strings under lat, lon,
					// detailaddr and shopname.
					bundle.putString("lat",ShopHomeaActivity.shopInfoAfter.getShopLat());
					bundle.putString("lon",ShopHomeaActivity.shopInfoAfter.getShopLon());
					bundle.putString("detailaddr",ShopHomeaActivity.shopInfoAfter.getShopAddress());
					bundle.putString("shopname",ShopHomeaActivity.shopInfoAfter.getShopName());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(ShopInformation.this, "数据加载中...请稍等", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		llShopCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new popup view is inflated on every tap, so each tap builds fresh buttons and
				// listeners.
				final View view = LayoutInflater.from(ShopInformation.this).inflate(R.layout.dialogphone_popup, null);

				Button btnTela = (Button) view.findViewById(R.id.btnTela);
				Button btnTelb = (Button) view.findViewById(R.id.btnTelb);
				Button btnCancel = (Button) view.findViewById(R.id.dialog_cancel_button);
				
				// getTel2 must not return null. With a blank second number only the first button
				// gets text, and the second keeps its layout visibility.
				if(ShopHomeaActivity.shopInfoBefore.getTel2().trim().length() == 0) {
					btnTela.setText(ShopHomeaActivity.shopInfoBefore.getTel());
				} else {
					btnTela.setText(ShopHomeaActivity.shopInfoBefore.getTel());
					btnTelb.setText(ShopHomeaActivity.shopInfoBefore.getTel2());
					btnTelb.setVisibility(View.VISIBLE);
				}

				// Passing true makes the popup focusable. The background drawable is set along
				// with it.
				final PopupWindow popwindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				popwindow.setBackgroundDrawable(new BitmapDrawable());
				popwindow.setOutsideTouchable(false);
				popwindow.setFocusable(true);

				// popwindow was created a few lines above and has not been shown, so the else
				// branch runs on every tap.
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				} else {
					popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					popwindow.showAsDropDown(v);
				}

				// Cancel is the popup's own way to close; setOutsideTouchable(false) is set above.
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});
				
				btnTela.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// ACTION_DIAL opens the dialer with the number filled in; the popup stays
						// open behind it.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + ShopHomeaActivity.shopInfoBefore.getTel()));
						startActivity(intent);

					}
				});
				
				// Set even when the button is hidden; it dials getTel2 at tap time.
				btnTelb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + ShopHomeaActivity.shopInfoBefore.getTel2()));
						startActivity(intent);
						
					}
				});
			}
		});

	}
}
