/*
 * Routes clicks from three picture buttons to showPop, each with its own popup layout, two option
 * ids and a request-code base. showPop replaces the shared static pop with a new popup anchored at
 * the bottom. Its two options launch either the gallery picker or MyCamera for a result on the
 * stored activity. Results therefore arrive in that activity's onActivityResult under the request
 * code of the chosen option. Because pop is static, all instances share one popup reference.
 */
package com.jalritro.clicklistener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalritro.R;
import com.jalritro.activity.MyCamera;

/**
 * Set on the three "add picture" buttons of StartRecommendaActivity. A click opens a popup for that
 * picture offering the gallery (request 11 / 21 / 31) or the camera, MyCamera (12 / 22 / 32). The
 * popup is static because the activity dismisses it when the result comes back.
 */
public class StartRecommendClickListen implements OnClickListener {
	/**
	 * Shared by all instances, non-null after the first constructor call, and replaced on every
	 * showPop.
	 */
	public static PopupWindow pop = null;
	private Activity mActivity;

	public StartRecommendClickListen(Activity activity) {
		this.mActivity = activity;
		// onActivityResult dismisses pop whatever the request, so it must exist from the start.
		if (pop == null) {
			pop = new PopupWindow(activity);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startcommend_addimg_imgv01:
			showPop(R.layout.opentogetphoto01, R.id.opentophoto01_textview01, R.id.opentophoto01_textview02, 11);
			break;
		case R.id.startcommend_addimg_imgv02:
			showPop(R.layout.opentogetphoto02, R.id.opentophoto02_textview01, R.id.opentophoto02_textview02, 21);
			break;
		case R.id.startcommend_addimg_imgv03:
			showPop(R.layout.opentogetphoto03, R.id.opentophoto03_textview01, R.id.opentophoto03_textview02, 31);
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}

	/**
	 * galleryCode is the gallery request; the camera request is galleryCode + 1.
	 */
	private void showPop(int layoutId, int galleryId, int cameraId, final int galleryCode) {
		// A popup still on screen is dismissed before its reference is overwritten, so it is not
		// left showing.
		if (pop.isShowing()) {
			pop.dismiss();
		}
		// Inflated without a parent; the popup sets the width and height below.
		View view = LayoutInflater.from(mActivity).inflate(layoutId, null);
		view.findViewById(galleryId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 从相册选择
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mActivity.startActivityForResult(intent, galleryCode);
			}
		});
		view.findViewById(cameraId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 拍照
				Intent intent = new Intent(mActivity, MyCamera.class);
				// Example: for the second button galleryCode is 21, so the camera request is 22.
				mActivity.startActivityForResult(intent, galleryCode + 1);
			}
		});
		// The true argument makes the popup focusable, so it receives touches and the back key
		// ahead of the activity.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部时关闭
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		// Full width at the bottom of the activity's decor view, with no offset.
		pop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
