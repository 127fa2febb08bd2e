/*
 * Shows the recommend rules screen and its single action link. Tapping the link opens
 * StartRecommendaActivity when a user is logged in; otherwise it opens LoginActivity with
 * start_flag "0" and closes through finishS. The overridden finish always hands the current
 * SplashActivity.userInfo back as a RESULT_OK result, and finishS skips that step.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

public class RecommendRulesActivity extends Activity { 
	private TextView recommendTextView; 

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.myaction);
	
	LinearLayout btnReturn = (LinearLayout)findViewById(R.id.myaction_return_Linear);
	recommendTextView = (TextView)findViewById(R.id.recommendrules_recommend_textview);
	
	btnReturn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RecommendRulesActivity.this.finish();
		}
	});
	
	recommendTextView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(SplashActivity.userInfo != null){
				Intent intent = new Intent(RecommendRulesActivity.this,StartRecommendaActivity.class);
				startActivity(intent);		
			}else{
				Intent intent = new Intent(RecommendRulesActivity.this,LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("start_flag", "0");
				intent.putExtras(bundle);
				startActivity(intent);	
				// Uses finishS, so no result carrying the absent user info is set before leaving
				// for the login screen.
				RecommendRulesActivity.this.finishS();
			}
		}
	});
	
	
}

@Override
protected void onPause() {
	// Umeng analytics session tracking; onPause and onResume are paired so each visit to this
	// screen is counted.
	MobclickAgent.onPause(this);
	super.onPause();
}
@Override
protected void onResume() {
	MobclickAgent.onResume(this);
	super.onResume();
}

@Override
public void finish() {
	// Every ordinary exit, including the return button and the back key, passes the shared user
	// info back to the caller under "userinfo".
	Intent intent = new Intent(RecommendRulesActivity.this,MyCityceeaActivity.class);
	Bundle mBundle = new Bundle();
	mBundle.putSerializable("userinfo", SplashActivity.userInfo);     
	intent.putExtras(mBundle);  
	RecommendRulesActivity.this.setResult(RESULT_OK,intent);//设置回传处理方法   
	super.finish();
}
private void finishS(){
	super.finish();
}
}
