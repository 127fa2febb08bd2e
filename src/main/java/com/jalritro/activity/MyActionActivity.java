/*
 * Shows the list of activities the user joined, which is just the inflated layout. The only
 * behaviour is the return button and the overridden finish.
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
 * 查看我参加活动的方法
 * 
 */
public class MyActionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaction);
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
	 * Any finish, whether from the return button or the back key, sets RESULT_OK with the current
	 * SplashActivity.userInfo under "userinfo". setResult only delivers it when the caller started
	 * this screen for a result.
	 */
	@Override
	public void finish(){
	Intent  intent =new Intent(MyActionActivity.this,MyCityceeaActivity.class);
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
