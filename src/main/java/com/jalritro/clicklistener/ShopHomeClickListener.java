/*
 * Handles two taps on a shop page: placing an online order and showing the shop on a map. The
 * order path runs a chain of checks on shared static state: a logged-in user, the shop's
 * online-order flag "1", a non-zero cart total read from MyOrderActivity's text view, and the
 * visibility of MyOrderActivity.llOver. It shows a toast for the first check that fails, except
 * that a missing user opens LoginActivity with start_flag "2". The map path needs
 * ShopHomeaActivity.shopInfoAfter to be loaded and otherwise asks the user to wait.
 */
package com.jalritro.clicklistener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.activity.ConfirmOrderActivity;
import com.jalritro.activity.LoginActivity;
import com.jalritro.activity.MapActivity;
import com.jalritro.activity.MyOrderActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.util.ScreenManager;

public class ShopHomeClickListener implements OnClickListener {
	private Activity mActivity;
	private LayoutInflater inflater = null;

	public ShopHomeClickListener(Activity mActivity) {
		this.mActivity = mActivity;
		inflater = LayoutInflater.from(this.mActivity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOnlineOrder:
			if (SplashActivity.userInfo != null) {
				// shopInfoBefore must already be set when this button is tapped; only an
				// online-order value of "1" lets the order continue.
				if (ShopHomeaActivity.shopInfoBefore.getOnlineorder().equals(
						"1")) {
					// The total is compared as text, so both "0.0" and "0.00" count as nothing
					// chosen.
					if (!MyOrderActivity.tvTotalPrice.getText().toString()
							.trim().equals("0.0")) {
						if (!MyOrderActivity.tvTotalPrice.getText().toString()
								.trim().equals("0.00")) {
							// llOver is visible once the minimum order amount is reached
							if (MyOrderActivity.llOver.getVisibility() == View.VISIBLE) {
								ScreenManager sm = ScreenManager
										.getScreenManager();
								// The cart (mActivity, the only screen that sets this listener) is
								// registered with ScreenManager before the confirmation page opens;
								// the shop page was when the cart opened.
								sm.pushActivity(mActivity);
								Intent intenta = new Intent(mActivity,
										ConfirmOrderActivity.class);
								Bundle bd = new Bundle();
								// The confirmation page receives flag "0" from this entry point.
								bd.putString("flag", "0");
								intenta.putExtras(bd);
								mActivity.startActivity(intenta);
							} else {
								Toast.makeText(mActivity, "起步额未满",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Both zero forms of the total lead to the same "choose a service"
							// toast.
							Toast.makeText(mActivity, "请选择服务项目",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请选择服务项目",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mActivity, "该商家不支持在线下单",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intentb = new Intent(mActivity, LoginActivity.class);
				Bundle mBundleb = new Bundle();
				// start_flag "2" differs from the "0" used by the personal menu's login redirects,
				// and this login is started without a result callback or transition.
				mBundleb.putString("start_flag", "2");
				intentb.putExtras(mBundleb);
				mActivity.startActivity(intentb);
			}
			break;

		case R.id.shophome_adress_linearlayout:
			// A null shopInfoAfter is treated as still loading: the toast asks the user to wait
			// instead of opening the map.
			if (ShopHomeaActivity.shopInfoAfter != null) {
				Intent intent = new Intent(mActivity, MapActivity.class);
				Bundle bundle = new Bundle();
				// Coordinates and address are passed as the strings the shop object returns, with
				// no parsing here.
				bundle.putString("lat",
						ShopHomeaActivity.shopInfoAfter.getShopLat());
				bundle.putString("lon",
						ShopHomeaActivity.shopInfoAfter.getShopLon());
				bundle.putString("detailaddr",
						ShopHomeaActivity.shopInfoAfter.getShopAddress());
				bundle.putString("shopname",
						ShopHomeaActivity.shopInfoAfter.getShopName());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {
				Toast.makeText(mActivity, "数据加载中...请稍等", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
