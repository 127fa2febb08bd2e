/*
 * Confirmation screen with three exits. The return button just closes it, the first link opens
 * MyRewardActivity with islogin_flag "1", and the second opens StartRecommendaActivity for another
 * recommendation. Both links finish this screen after starting the next one, so it does not stay
 * on the back stack. Pause and resume are reported to Umeng analytics.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

public class RecommendSuccessActivity extends Activity {

	private LinearLayout returnLinearLayout = null; 
	private TextView recommendTextView; 
	private TextView extraTextView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploadsuccess);
		
		returnLinearLayout = (LinearLayout)this.findViewById(R.id.recommendsuccess_returnimgv_linearlayout);
		recommendTextView = (TextView) findViewById(R.id.recommendsuccess_recommend_textview);
		extraTextView = (TextView) findViewById(R.id.recommendsuccess_extra_textview);
		
		returnLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RecommendSuccessActivity.this.finish();
			}
		});
		
		recommendTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendSuccessActivity.this,MyRewardActivity.class);
				Bundle bundle = new Bundle();
				// Passed as the string "1", not a boolean, so the receiving screen has to read it
				// with getString.
				bundle.putString("islogin_flag", "1");
				intent.putExtras(bundle);
				startActivity(intent); 
				RecommendSuccessActivity.this.finish();
			}
		});
		
		extraTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendSuccessActivity.this,StartRecommendaActivity.class);
				startActivity(intent);	
				finish();
			}
		});
	
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
