/*
 * Dispatches taps on a personal-area menu to the matching screens. Most entries first check a
 * static userInfo. When it is null, they open LoginActivity for a result with start_flag "0" and
 * play the activity_open/activity_right transition on the parent activity. llMyIcon, llMyAddress
 * and llMySet open their screens without that check. llMyPay, llMyColl, llCardVoucher and
 * llMyOrder test MyCityceeaActivity.userInfo, while llMyWallet and llInfo test
 * SplashActivity.userInfo, so the gate relies on both statics holding the same login state.
 */
package com.jalritro.clicklistener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalritro.R;
import com.jalritro.activity.LoginActivity;
import com.jalritro.activity.MyAddressActivity;
import com.jalritro.activity.MyCardCoupon;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.MyCollectionActivity;
import com.jalritro.activity.MyIconActivity;
import com.jalritro.activity.MyInfoActivity;
import com.jalritro.activity.MyPayInfoActivity;
import com.jalritro.activity.MySetActivity;
import com.jalritro.activity.MyWalletActivity;
import com.jalritro.activity.QueryOrdersActivity;
import com.jalritro.activity.SplashActivity;

public class MyJalritroClickListener implements OnClickListener {
	private Activity mActivity;

	public MyJalritroClickListener(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llMyPay: {
			if (MyCityceeaActivity.userInfo != null) {
				Intent mIntent20 = new Intent(mActivity, MyPayInfoActivity.class);
				mActivity.startActivity(mIntent20);
			} else {
				Intent intentp = new Intent(mActivity, LoginActivity.class);
				Bundle mBundlep = new Bundle();
				mBundlep.putString("start_flag", "0");
				intentp.putExtras(mBundlep);
				mActivity.startActivityForResult(intentp, 0);
				// The transition is applied through getParent(), so this branch expects mActivity
				// to be hosted inside a parent activity.
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}
		}
			break;
		case R.id.llMyColl:
			if (MyCityceeaActivity.userInfo != null) {
				Intent intentb = new Intent(mActivity, MyCollectionActivity.class);
				Bundle mBundleb = new Bundle();
				// The extra is taken from SplashActivity.userInfo, while the check above reads
				// MyCityceeaActivity.userInfo.
				mBundleb.putSerializable("userinfo", SplashActivity.userInfo);
				intentb.putExtras(mBundleb);
				// Every launch for a result in this listener uses request code 0, so the host's
				// onActivityResult cannot tell them apart by code alone.
				mActivity.startActivityForResult(intentb, 0);
			} else {
				Intent intentc = new Intent(mActivity, LoginActivity.class);
				Bundle mBundleb = new Bundle();
				mBundleb.putString("start_flag", "0");
				intentc.putExtras(mBundleb);
				mActivity.startActivityForResult(intentc, 0);
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}
			break;

		case R.id.llCardVoucher:
			if (MyCityceeaActivity.userInfo != null) {
				Intent intent = new Intent(mActivity, MyCardCoupon.class);
				mActivity.startActivity(intent);
			} else {
				Intent intentp = new Intent(mActivity, LoginActivity.class);
				Bundle mBundlep = new Bundle();
				mBundlep.putString("start_flag", "0");
				intentp.putExtras(mBundlep);
				mActivity.startActivityForResult(intentp, 0);
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}
			break;

		case R.id.llMyIcon:
			Intent intent10 = new Intent(mActivity, MyIconActivity.class);
			Bundle mBundle10 = new Bundle();
			// The icon screen opens whether or not a user is logged in; the login state travels as
			// islogin_flag "1" or "0", a String stored through putSerializable.
			if (MyCityceeaActivity.userInfo != null) {
				mBundle10.putSerializable("islogin_flag", "1");
			} else {
				mBundle10.putSerializable("islogin_flag", "0");
			}
			// flag "0" is added in both cases, independent of login state.
			mBundle10.putString("flag", "0");
			intent10.putExtras(mBundle10);
			mActivity.startActivity(intent10);
			break;

		case R.id.llMyOrder:
			if (MyCityceeaActivity.userInfo != null) {
				Intent intent16 = new Intent(mActivity, QueryOrdersActivity.class);
				mActivity.startActivity(intent16);
			} else {
				Intent intentc = new Intent(mActivity, LoginActivity.class);
				Bundle mBundlec = new Bundle();
				mBundlec.putString("start_flag", "0");
				intentc.putExtras(mBundlec);
				mActivity.startActivityForResult(intentc, 0);
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}

			break;

		case R.id.llMyWallet:
			// From here on, wallet and info gate on SplashActivity.userInfo instead of
			// MyCityceeaActivity.userInfo.
			if (SplashActivity.userInfo != null) {
				Intent intent03 = new Intent(mActivity, MyWalletActivity.class);
				mActivity.startActivity(intent03);
			} else {
				Intent intent12 = new Intent(mActivity, LoginActivity.class);
				Bundle mBundle12 = new Bundle();
				mBundle12.putString("start_flag", "0");
				intent12.putExtras(mBundle12);
				mActivity.startActivityForResult(intent12, 0);
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}
			break;

		case R.id.llInfo:
			if (SplashActivity.userInfo != null) {
				Intent intentc = new Intent(mActivity, MyInfoActivity.class);
				Bundle mBundlec = new Bundle();
				// After the SplashActivity check, the user object handed to the info screen comes
				// from MyCityceeaActivity.userInfo.
				mBundlec.putSerializable("userinfo", MyCityceeaActivity.userInfo);
				intentc.putExtras(mBundlec);
				mActivity.startActivityForResult(intentc, 0);
			} else {
				Intent intent12 = new Intent(mActivity, LoginActivity.class);
				Bundle mBundle12 = new Bundle();
				mBundle12.putString("start_flag", "0");
				intent12.putExtras(mBundle12);
				mActivity.startActivityForResult(intent12, 0);
				mActivity.getParent().overridePendingTransition(R.anim.activity_open, R.anim.activity_right);
			}

			break;
		case R.id.llMyAddress:
			Intent intent13 = new Intent(mActivity, MyAddressActivity.class);
			// MyAddressActivity.flag must be set to "addr" before the launch, since the same
			// static is set to "pay" by ConfirmClickListener.
			MyAddressActivity.flag = "addr";
			mActivity.startActivity(intent13);
			break;

		case R.id.llMySet:
			Intent intent15 = new Intent();
			intent15.setClass(mActivity, MySetActivity.class);
			Bundle mBundle15 = new Bundle();
			// The settings screen opens without a login check, so this extra is null when no user
			// is logged in.
			mBundle15.putSerializable("userinfo", MyCityceeaActivity.userInfo);
			intent15.putExtras(mBundle15);
			mActivity.startActivityForResult(intent15, 0);
			break;

		}
	}
}
