/*
 * Routes clicks from one screen by view id. The return control finishes the host activity and
 * empties two shared static collections. llDesc opens WriteDescActivity for a result with request
 * code 1. The face and online rows and their radios keep exactly one of rba and rbb checked, and
 * ivPay opens MyAddressActivity after setting its static flag to "pay". The radio cases need the
 * three-argument constructor, because the other constructors leave rba and rbb null.
 */
package com.jalritro.clicklistener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.activity.ConfirmOrderActivity;
import com.jalritro.activity.MyAddressActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.WriteDescActivity;

public class ConfirmClickListener implements OnClickListener {
	private RadioButton rba, rbb;
	private AlertDialog myDialog = null;
	private Activity mActivity;

	public ConfirmClickListener() {
	}

	public ConfirmClickListener(Activity mAcitivty) {
		this.mActivity = mAcitivty;
	}

	public ConfirmClickListener(Activity mAcitivty, RadioButton rba,
			RadioButton rbb) {
		this.mActivity = mAcitivty;
		this.rba = rba;
		this.rbb = rbb;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myset_return_Linear:
			mActivity.finish();
			// Emptying these static collections on leaving means the next visit starts without the
			// previous selection.
			ConfirmOrderActivity.menu.clear();
			ShopHomeaActivity.serviceListTotalPrice.clear();
			break;

		case R.id.llDesc:
			Intent intenta = new Intent(mActivity, WriteDescActivity.class);
			// Request code 1 lets the host tell this result apart in onActivityResult.
			mActivity.startActivityForResult(intenta, 1);
			break;

		// Tapping the row or its radio button has the same effect: rba is selected and rbb
		// cleared, so the pair acts as one choice.
		case R.id.llFace:
			rba.setChecked(true);
			rbb.setChecked(false);
			break;
		case R.id.rbFace:
			rba.setChecked(true);
			rbb.setChecked(false);
			break;

		// online payment is only selectable when the shop's gathering function is "2"
		case R.id.llOnline:
			if (ConfirmOrderActivity.gatheringfunction.equals("2")) {
				rba.setChecked(false);
				rbb.setChecked(true);
			} else {
				// Without gathering function "2", the choice falls back to rba and a short toast
				// is shown.
				Toast.makeText(mActivity, "该商家暂未开通在线付款", Toast.LENGTH_SHORT)
						.show();
				rba.setChecked(true);
				rbb.setChecked(false);
			}

			break;

		case R.id.rbOnline:
			if (ConfirmOrderActivity.gatheringfunction.equals("2")) {
				rba.setChecked(false);
				rbb.setChecked(true);
			} else {
				Toast.makeText(mActivity, "该商家暂未开通在线付款", Toast.LENGTH_SHORT)
						.show();
				rba.setChecked(true);
				rbb.setChecked(false);
			}

			break;

		case R.id.ivPay:
			Intent i = new Intent(mActivity, MyAddressActivity.class);
			// The static flag is set before startActivity so MyAddressActivity can read "pay" when
			// it starts; MyJalritroClickListener sets "addr" for its own entry.
			MyAddressActivity.flag = "pay";
			mActivity.startActivity(i);
			break;
		}

	}

}
