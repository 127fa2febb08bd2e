/*
 * Shows the fast_study layout without a title bar and finishes itself when the return bar is
 * tapped, going back to the screen below it.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.jalritro.R;

public class FastStudyActivity extends Activity {

	private LinearLayout llMenuReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.fast_study);
		llMenuReturn = (LinearLayout) findViewById(R.id.llMenuReturn);
		llMenuReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FastStudyActivity.this.finish();
			}

		});

	}

}
