/*
 * Shows the about page, whose only control is a return button. Because every exit runs through the
 * overridden finish, the caller always gets back RESULT_OK with SplashActivity.userInfo under the
 * key "userinfo".
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看关于城际e网的方法
 * 
 */
public class MyAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaboutus);
		//获取一系列的组件对象
			//返回按钮
		LinearLayout  btnReturn = (LinearLayout)this.findViewById(R.id.myaction_return_Linear);
		
		btnReturn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();
			}
		});
	
	
	

	}
	/**
	 * Every exit goes through finish, both the return button and the back key. Each hands the
	 * current userinfo back with RESULT_OK.
	 */
	@Override
	public void finish(){
	// The target class only labels the intent. setResult hands it to the activity that started
	// this one for a result and launches nothing.
	Intent  intent =new Intent(MyAboutActivity.this,MyCityceeaActivity.class);
	Bundle mBundle=new Bundle();
	mBundle.putSerializable("userinfo", SplashActivity.userInfo);
	intent.putExtras(mBundle);
	this.setResult(RESULT_OK, intent);
		super.finish();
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
