/*
 * Shows the signed-in user's gold records and task totals. A non-cancelable spinner stays up while
 * GetGoldCount fetches the records. The record fields are then split into four parallel lists that
 * feed GoldAdapter, the balance and the two mission totals. A watcher thread waits up to 10
 * seconds for the task and, on timeout, posts a toast and finish() to the main thread. finish is
 * overridden so that every exit sets RESULT_OK with SplashActivity.userInfo and closes the JSON
 * connection. Without a user, tvNoLogin is shown and the exchange-list entry opens login instead.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.Bll.GoldBll;
import com.jalritro.Bll.impl.GoldBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.GoldAdapter;
import com.jalritro.entity.Icon;
import com.jalritro.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MyIconActivity extends Activity{
	private ListView lvGold;
	private List<Icon>list = null; 
	private Button rlIconExchange ;
	private TextView tvIconCount;
	/**
	 * Public static and overwritten from the launching intent on every onCreate.
	 */
	public static String flag;
	private int missionCount = 0;
	private int missionIcon = 0;
	private TextView tvMissionCount,tvMissionIcon;
    private ProgressDialog dialog1;
	private LinearLayout llMyExchangeList;
	private Handler handler1 = new Handler();
	private GoldAdapter adapter;
	/**
	 * statusList, goldList, nameList and collectionList are parallel: index i of each holds one
	 * field of the i-th record, so they must always be appended together.
	 */
	private List<String>statusList =new ArrayList<String>();
	private List<String>goldList =new ArrayList<String>();
	private List<String>nameList =new ArrayList<String>();
	private List<String>collectionList =new ArrayList<String>();
	public static TextView tvNoLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myicon);
		tvIconCount = (TextView) findViewById(R.id.tvIconCount);
		rlIconExchange = (Button)findViewById(R.id.rlIconExchange);
		tvMissionCount=(TextView)findViewById(R.id.tvMissionCount);
		tvMissionIcon=(TextView)findViewById(R.id.tvMissionIcon);
		llMyExchangeList = (LinearLayout) findViewById(R.id.llMyExchangeList);
		tvNoLogin = (TextView) findViewById(R.id.tvNoLogin);
		lvGold = (ListView) findViewById(R.id.lvGold);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, and this line would then
		// throw, so callers must always pass a bundle.
		flag = bundle.getString("flag", "0");
		
		if(SplashActivity.userInfo !=null) {

			dialog1 = new ProgressDialog(this);
	        dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	        dialog1.setCancelable(false);
	        dialog1.setCanceledOnTouchOutside(false);
	        dialog1.setMessage("正在加载，请稍后");
	        dialog1.show();
			final GetGoldCount task = new GetGoldCount();
			task.execute();
			
			// 加载超过10秒则提示网络超时并关闭页面
			new Thread(){
				public void run(){
			        try {    
			        	 // Blocks only this worker thread. Interruption and execution failures are
			        	 // ignored, so only a timeout closes the page.
			        	 task.get(10000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
					} catch (ExecutionException e) {
					} catch (TimeoutException e) {
						// handler1 was created on the main thread, so the toast and finish() run
						// there.
						handler1.post(new Runnable() {							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时",Toast.LENGTH_SHORT).show();
								finish();
							}
						});	
					}
				}
			}.start();
			
		} else {
			tvNoLogin.setVisibility(View.VISIBLE);
			
		}
		//返回
		LinearLayout llReturn = (LinearLayout) this.findViewById(R.id.myicon_return_Linear);
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		//跳转到换话费页面
		rlIconExchange.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MyIconActivity.this,PhoneMallActivity.class);
				Bundle bundle =new Bundle();
				try{
					if(SplashActivity.userInfo !=null) {
						// The first record's gold is shown as the balance. Before loading finishes
						// goldList is empty and get(0) throws, which the catch turns into a
						// please-wait toast.
						bundle.putString("icon", goldList.get(0).toString());
					}else{
						bundle.putString("icon", "—");	
					}
					intent.putExtras(bundle);
					startActivity(intent);	
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(MyIconActivity.this,"请稍等.正在加载中...",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		llMyExchangeList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SplashActivity.userInfo !=null) {
					Intent intent = new Intent(MyIconActivity.this,MyExchangeListActivity.class);
					 startActivity(intent);
				} else {
					Intent intent = new Intent(MyIconActivity.this,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("start_flag", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
		
	}

	private class GetGoldCount extends AsyncTask<Void, Void, List<Icon>>
	{
		@Override
		protected List<Icon> doInBackground(Void... params) 
		{
			GoldBll gb =new GoldBllImpl();
			// The result is also stored in the field list, which onPostExecute iterates instead of
			// its parameter; both refer to the same object.
			list = gb.getRecordByUid(SplashActivity.userInfo.getId());
			return list;

		}
		@Override
		protected void onPostExecute(List<Icon> icon) {
			try {
				// The dialog is dismissed first, so any exception below still leaves the screen
				// usable.
				dialog1.cancel();
				if(icon != null){
					for(Icon s:list)
					{
					 nameList.add(s.getName()); 
					 statusList.add(s.getTask());
					 goldList.add(s.getGold());
					 collectionList.add(s.getStandard());
					}
			     adapter=new GoldAdapter(MyIconActivity.this,statusList,goldList,nameList,collectionList);
	             lvGold.setAdapter(adapter); 
	             // An empty result makes get(0) throw here; the catch leaves the adapter set but
	             // the balance and totals blank.
	             tvIconCount.setText(goldList.get(0).toString());
	              // Adds the standard value of each record whose status is "1". For example,
	              // statuses ["1","0","1"] with standards ["5","3","2"] give 7. A non-numeric
	              // standard throws NumberFormatException, which is caught below.
	              for(int i = 0;i <statusList.size();i++){
	            	  if(statusList.get(i).equals("1")){
	            		  missionIcon = missionIcon + Integer.valueOf(collectionList.get(i));
	            	  }
	              }
	              tvMissionIcon.setText(String.valueOf(missionIcon));
	             // Counts the records with status "1"; the example above gives 2. Both totals add
	             // onto fields that are not reset, which relies on this running once per activity.
	             for(int i = 0;i <statusList.size();i++){
	            	  if(statusList.get(i).equals("1")){
	            		  missionCount = missionCount + 1;
	            	  }
	            	 
	              }
	             tvMissionCount.setText(String.valueOf(missionCount));

				}
				
	   
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(icon);
		}	
	}
	@Override
	public void finish() {
		// Reached from back, return and timeout alike, so the caller always receives RESULT_OK
		// with the current static user.
		Intent intent = new Intent(MyIconActivity.this, MyCityceeaActivity.class); 
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", SplashActivity.userInfo);
		intent.putExtras(mBundle);
		MyIconActivity.this.setResult(Activity.RESULT_OK, intent);
		JsonUtil.closeConnection();
		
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
