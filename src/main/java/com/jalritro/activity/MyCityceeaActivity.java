/*
 * Shows the personal-centre screen: the current city, the login name or a login row, a marker
 * taken from isCollection, and an avatar. The static userInfo mirrors SplashActivity.userInfo and
 * decides whether the login row is shown. setFace reads temp_photo.jpg from external storage into
 * the shared bm field off the main thread, then messages han, which draws it on the UI. Most rows
 * share MyJalritroClickListener, and back must be pressed twice within two seconds to exit the
 * process.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.R;
import com.jalritro.clicklistener.MyJalritroClickListener;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * Only the static userInfo, tvCity, ivPoint and ivLogo are reachable from outside the instance.
 */
public class MyCityceeaActivity extends Activity {
	/**
	 * Copied from SplashActivity.userInfo by initPersonal; a null value means no user, so the
	 * login row is shown and the name becomes a dash.
	 */
	public static UserInfor userInfo = null;
	
	private LinearLayout llMyOrder;
	private LinearLayout llMyPay;
	private LinearLayout llCardVoucher;
	private LinearLayout llMyAddress;
	private LinearLayout llMyIcon;
	private LinearLayout llMyColl;
	private LinearLayout llMyWallet;
	private LinearLayout llmysetlogin;
	private LinearLayout llMySet;
	private LinearLayout llInfo;
	private TextView tvLoginName;
	public static TextView tvCity;
	public static ImageView ivPoint;
	public static ImageView ivLogo;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long firstime =0;
	
	private final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Written by setFace on a background thread and read by han on the thread that created han.
	 */
	private Bitmap bm=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycityceea);
		initPersonal();
		llMyOrder = (LinearLayout) findViewById(R.id.llMyOrder);
		llMyPay = (LinearLayout) findViewById(R.id.llMyPay);
		llCardVoucher = (LinearLayout) findViewById(R.id.llCardVoucher);
		llMyAddress = (LinearLayout) findViewById(R.id.llMyAddress);
		llMyIcon = (LinearLayout) findViewById(R.id.llMyIcon);
		llMyColl = (LinearLayout) findViewById(R.id.llMyColl);
		llMyWallet = (LinearLayout) findViewById(R.id.llMyWallet);
		llmysetlogin = (LinearLayout) findViewById(R.id.llmysetlogin);
		llMySet = (LinearLayout) findViewById(R.id.llMySet);
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		tvLoginName = (TextView) findViewById(R.id.tvLoginName);
		tvCity = (TextView) findViewById(R.id.tvCity);
		ivPoint = (ImageView) findViewById(R.id.ivPoint);
		ivLogo=(ImageView) findViewById(R.id.ivLogo);
		
		//显示当前城市
		tvCity.setText(SplashActivity.mCity.equals("") ? "加载中" : SplashActivity.mCity);
		//显示头像
		new setFace().execute();
		if(userInfo !=null){
			tvLoginName.setText(userInfo.getUserName());
			llmysetlogin.setVisibility(View.GONE);
		}else {
			tvLoginName.setText("—");
			llmysetlogin.setVisibility(View.VISIBLE);
		}
		
		// The marker shows only when getIsCollection() is the exact string "true"; with no user
		// its visibility is left as laid out.
		if(SplashActivity.userInfo!=null){
			if(SplashActivity.userInfo.getIsCollection().equals("true")){
				ivPoint.setVisibility(View.VISIBLE);
			}else {
				ivPoint.setVisibility(View.GONE);
			}
		}
		
		llmysetlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MyCityceeaActivity.this,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("start_flag", "0");
					intent.putExtras(bundle);
					// Opens login with request code 0 and start_flag "0"; a login made there shows
					// up when onResume reads SplashActivity.userInfo again.
					startActivityForResult(intent, 0);
					// The transition is set on the activity returned by getParent(); any exception
					// from this block is only printed.
					getParent().overridePendingTransition(R.anim.activity_open,
							R.anim.activity_right);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Each row gets its own MyJalritroClickListener built on this activity.
		llCardVoucher.setOnClickListener(new MyJalritroClickListener(this));
		llMyAddress.setOnClickListener(new MyJalritroClickListener(this));
		llMyIcon.setOnClickListener(new MyJalritroClickListener(this));
		llMyColl.setOnClickListener(new MyJalritroClickListener(this));
		llMyWallet.setOnClickListener(new MyJalritroClickListener(this));
		llInfo.setOnClickListener(new MyJalritroClickListener(this));
		llMySet.setOnClickListener(new MyJalritroClickListener(this));
		llMyPay.setOnClickListener(new MyJalritroClickListener(this));
		llMyOrder.setOnClickListener(new MyJalritroClickListener(this));
	}
	@Override
	protected void onResume() {
		// The avatar, city and login state are refreshed on every resume, since login or a new
		// photo can happen on other screens.
		new setFace().execute();
		tvCity.setText(SplashActivity.mCity.equals("") ? "加载中" : SplashActivity.mCity);
		// The static copy is refreshed only when a user is present, so if SplashActivity.userInfo
		// is null the earlier copy is kept.
		if(SplashActivity.userInfo!=null){
			initPersonal();
		}
		if (userInfo != null) {
			llmysetlogin.setVisibility(View.GONE);
			tvLoginName.setText(userInfo.getUserName());
		} else {
			tvLoginName.setText("—");
			llmysetlogin.setVisibility(View.VISIBLE);
		}
		// Umeng analytics sessions rely on the onResume and onPause calls being paired.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initPersonal() {
		userInfo = SplashActivity.userInfo;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis(); 
            // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap
            // 1500) exits; a press at 12500 (gap 2500) shows the hint again.
            if (secondtime-firstime > 2000) { 
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show(); 
                firstime = System.currentTimeMillis(); 
                return true; 
            } else { 
            	
            	finish();
            	// System.exit(0) ends the whole process, not just this activity.
            	System.exit(0);
            } 
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The task returns nothing, and onPostExecute is not used; it reports back by posting an empty
	 * message to han.
	 */
	private class setFace extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Matrix matrix=new Matrix();
			// A 360-degree turn is a full circle, so the copy made through this matrix keeps the
			// photo's orientation.
			matrix.setRotate(360);
			// The path is the external storage root joined to temp_photo.jpg; a missing file
			// leaves bm null if Common.getDiskBitmap returns null for it.
			bm=Common.getDiskBitmap(Environment.getExternalStorageDirectory()+"/"+PHOTO_FILE_NAME);
			if(bm !=null){
				bm=Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			}
			han.sendMessage(new Message());
			return null;
		} 	
	}
	
	/**
	 * Created while the activity object is built, so it is bound to that thread's looper and
	 * updates ivLogo there.
	 */
	private Handler han=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The photo is shown only when one was loaded and a user is signed in; otherwise the
			// default facea image is used.
			if(bm != null && SplashActivity.userInfo!=null){
				ivLogo.setImageBitmap(bm);
			}else {
				ivLogo.setImageResource(R.drawable.facea);
			}
			super.handleMessage(msg);
		}
	};
}
