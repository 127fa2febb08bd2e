/*
 * Handles taps in a popup of category and sort options. Each of the ten listed ids opens
 * NearaActivity with the constructor's str under "key" and activity_flag "1", then dismisses the
 * popup. Every case builds the same extras, so the id that was tapped is not passed on; only str
 * varies between listener instances. After the switch the host activity is finished for any id,
 * including unlisted ones that open nothing.
 */
package com.jalritro.clicklistener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.jalritro.R;
import com.jalritro.activity.NearaActivity;

public class NearClickListener implements OnClickListener {
	private PopupWindow pop;
	/**
	 * Passed through unchanged as the "key" extra for every option.
	 */
	private String str;
	private Activity mActivity;

	public NearClickListener(Activity mActivity, String str, PopupWindow pop) {
		this.str = str;
		this.pop = pop;
		this.mActivity = mActivity;
	}

	public void onClick(View view) {
		// The intent and bundle are built before the switch and used only by the matching cases;
		// an unlisted id discards them.
		Intent intent = new Intent(mActivity,NearaActivity.class);
		Bundle bundle = new Bundle();	
		switch (view.getId()) {
		case R.id.goods_categery_food:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);	
			mActivity.startActivity(intent);
			// The popup is dismissed while its activity is still alive, before finish() runs
			// below.
			pop.dismiss();
			break;
		case R.id.goods_categery_send:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_categery_flower:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_categery_cake:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_categery_fruit:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_categery_medicine:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_sort_leastdistance:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_sort_highestpopularity:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_sort_bestevaluate:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.goods_sort_sendprice:
			bundle.putString("key", str);
			bundle.putString("activity_flag", "1");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			pop.dismiss();
			break;

		default:
			break;
		}
		// finish() runs after startActivity, so NearaActivity replaces this screen in the back
		// stack instead of sitting on top of it.
		mActivity.finish();
	}
}
