/*
 * Builds a four-tab screen on a TabHost and drives custom icon and label colors that follow the
 * selected tab, while a Baidu LocationClient fills shared static location fields. onCreate finds
 * the views, adds the tabs through setupIntent and buildTabSpec, then opens the tab chosen by
 * tabIndex. It adds an extra to the nearby intent on a background thread and may start
 * GetLocation. Each onResume starts locating again and onPause stops it. MyLocationListener
 * receives the fixes and writes into SplashActivity's statics, this class's reSetCity and
 * FirstpageActivity's static views, so those views must already exist when a fix arrives.
 */
package com.jalritro.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalritro.R;
import com.jalritro.util.Code;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts the four tabs. The static tabIndex chooses the opening tab, and location results are written into
 * static fields read by other screens.
 */
@SuppressWarnings("deprecation")
public class FirstActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Each of the four intents becomes the content of one tab in setupIntent.
	 */
	private Intent mAIntent;// 首页

	/**
	 * Besides backing the nearby tab, this intent is started as a separate activity by rb2 and
	 * gets an activity_flag extra from AddNearFlag.
	 */
	private Intent mBIntent;// 附近

	private Intent mCIntent;// 分类

	private Intent mDIntent;// 我的教育

	private TabHost mTabHost;
	private Dialog alertDialog = null;

	private ImageView llIcona;// 首页
	private ImageView llIconb;// 附近
	private ImageView llIconc;// 分类
	private ImageView llIcond;// 我的教育
	private TextView tvIcona;// 首页
	private TextView tvIconb;// 附近
	private TextView tvIconc;// 分类
	private TextView tvIcond;// 我的教育
	/**
	 * The four bottom-bar buttons. rb1, rb3 and rb4 switch tabs through onClick, but rb2 has its
	 * own listener that launches mBIntent as a new activity.
	 */
	LinearLayout rb1, rb2, rb3, rb4;
	/**
	 * Run once on a new thread near the end of onCreate.
	 */
	public Runnable runnable = new AddNearFlag();
	private boolean isUpdate = false;
	public static String address = null;
	public static String latitude = "";
	public static String lontitude = "";
	/**
	 * Static, so each onCreate overwrites it with that instance's collection dot view.
	 */
	public static ImageView ivPoint;
	public BDLocationListener myListener = new MyLocationListener();
	public LocationClient mLocationClient = null;
	/**
	 * Read once in onCreate to pick the opening tab. Being static, the last value set stays in
	 * place for the next instance.
	 */
	public static int tabIndex = 0;
	/**
	 * City name chosen from the latest usable fix and shown in FirstpageActivity's search label.
	 * It stays "" until a fix supplies a district.
	 */
	public static String reSetCity = "";
	public static String cardprice = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.first);
		mAIntent = new Intent(this, FirstpageActivity.class);
		mBIntent = new Intent(this, GotoActivity.class);
		mCIntent = new Intent(this, ClassifyActivity.class);
		mDIntent = new Intent(this, MyCityceeaActivity.class);
		// Built on the application context. The listener is registered here, before any
		// GetLocation run can start the client.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener);
		llIcona = (ImageView) findViewById(R.id.llIcona);
		llIconb = (ImageView) findViewById(R.id.llIconb);
		llIconc = (ImageView) findViewById(R.id.llIconc);
		llIcond = (ImageView) findViewById(R.id.llIcond);
		tvIcona = (TextView) findViewById(R.id.tvIcona);
		tvIconb = (TextView) findViewById(R.id.tvIconb);
		tvIconc = (TextView) findViewById(R.id.tvIconc);
		tvIcond = (TextView) findViewById(R.id.tvIcond);
		ivPoint = (ImageView) findViewById(R.id.ivPoint);
		// Incremented here and in every onResume. MyLocationListener only overwrites
		// SplashActivity's location data while this is at most 2. Starting from 0, the first
		// onCreate and its onResume bring it to 2, and the next resume makes it 3.
		Code.COUNT = Code.COUNT + 1;
		// With no user info the dot keeps the visibility the layout gives it. Only the exact
		// string "true" shows it.
		if (SplashActivity.userInfo != null) {
			if (SplashActivity.userInfo.getIsCollection().equals("true")) {
				ivPoint.setVisibility(View.VISIBLE);
			} else {
				ivPoint.setVisibility(View.GONE);
			}
		}

		rb1 = (LinearLayout) findViewById(R.id.radio_button0);
		rb1.setOnClickListener(this);
		rb2 = (LinearLayout) findViewById(R.id.radio_button1);
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirstActivity.this.startActivity(mBIntent);
			}

		});
		rb3 = (LinearLayout) findViewById(R.id.radio_button2);
		rb3.setOnClickListener(this);
		rb4 = (LinearLayout) findViewById(R.id.radio_button3);
		rb4.setOnClickListener(this);
		// Must run before the tabIndex branch, since it assigns the mTabHost used by setCurrentTabByTag.
		setupIntent();
		// tabIndex picks the opening tab: 0 home, 1 nearby, 2 classify, 3 my education. Any other value
		// keeps the first added tab and the layout's own icons.
		if (tabIndex == 3) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4);
			tvIcond.setTextColor(getResources().getColor(R.color.tabhost));
			tvIcona.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconb.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconc.setTextColor(getResources().getColor(R.color.encode_view));
			mTabHost.setCurrentTabByTag("mycitycee");
		} else if (tabIndex == 2) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise_2);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(getResources().getColor(R.color.encode_view));
			tvIcona.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconb.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconc.setTextColor(getResources().getColor(R.color.tabhost));
			mTabHost.setCurrentTabByTag("classify");
		} else if (tabIndex == 1) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(getResources().getColor(R.color.encode_view));
			tvIcona.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconb.setTextColor(getResources().getColor(R.color.tabhost));
			tvIconc.setTextColor(getResources().getColor(R.color.encode_view));
			mTabHost.setCurrentTabByTag("near");
		} else if (tabIndex == 0) {
			llIcona.setImageResource(R.drawable.icon_1);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(getResources().getColor(R.color.encode_view));
			tvIcona.setTextColor(getResources().getColor(R.color.tabhost));
			tvIconb.setTextColor(getResources().getColor(R.color.encode_view));
			tvIconc.setTextColor(getResources().getColor(R.color.encode_view));
			mTabHost.setCurrentTabByTag("firstpage");
		}
		new Thread(runnable).start();
		// Locates only when the splash flag is set and a network is present. Otherwise it shows
		// the city SplashActivity already holds, which needs FirstpageActivity's static views to
		// be set by this point.
		if (SplashActivity.flag) {
			if (Common.isNetworkConnected(this)) {
				new GetLocation().execute();
			}
		} else {
			FirstpageActivity.tvLoadCity.setVisibility(View.GONE);
			FirstpageActivity.tvSearch.setText(SplashActivity.mCity);
			FirstpageActivity.tvSearch.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets options and starts the client off the UI thread. Fixes are not returned here but arrive
	 * later in myListener.
	 */
	private class GetLocation extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(200);// 设置发起定位请求的间隔时间为200ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			if (mLocationClient != null && mLocationClient.isStarted())
				mLocationClient.requestLocation();
			return null;
		}
	}

	/**
	 * The tags given here must match the strings passed to setCurrentTabByTag in onCreate and
	 * onClick. The first tab added becomes the initial current tab.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();
		this.mTabHost.addTab(buildTabSpec("firstpage", R.string.main_firstpage,
				R.drawable.icon_1_n, mAIntent));
		this.mTabHost.addTab(buildTabSpec("near", R.string.main_near,
				R.drawable.hot, mBIntent));
		this.mTabHost.addTab(buildTabSpec("classify", R.string.main_exercise,
				R.drawable.exercise, mCIntent));
		this.mTabHost.addTab(buildTabSpec("mycitycee", R.string.main_mycitycee,
				R.drawable.icon_4_n, mDIntent));
	}

	/**
	 * Each tab gets a tag, a label string, an icon and an intent that the TabHost starts as its
	 * content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * On the first show this follows onCreate, so a flagged launch with a network runs GetLocation
	 * twice.
	 */
	protected void onResume() {
		Code.COUNT = Code.COUNT + 1;
		MobclickAgent.onResume(this);
		if (Common.isNetworkConnected(this)) {
			new GetLocation().execute();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Locating stops while the tabs are hidden; onResume starts it again.
		mLocationClient.stop();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * The tapped button's label gets the tabhost color and the others get encode_view. The home,
	 * classify and my-education icons switch to their highlighted drawables, while the nearby icon
	 * is always hot. For example, tapping radio_button2 sets exercise_2 and selects the classify
	 * tab.
	 */
	@Override
	public void onClick(View v) {
		int selectedColor = getResources().getColor(R.color.tabhost);
		int normalColor = getResources().getColor(R.color.encode_view);
		if (v.getId() == R.id.radio_button3) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4);
			tvIcond.setTextColor(selectedColor);
			tvIcona.setTextColor(normalColor);
			tvIconb.setTextColor(normalColor);
			tvIconc.setTextColor(normalColor);
			mTabHost.setCurrentTabByTag("mycitycee");
		} else if (v.getId() == R.id.radio_button2) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise_2);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(normalColor);
			tvIcona.setTextColor(normalColor);
			tvIconb.setTextColor(normalColor);
			tvIconc.setTextColor(selectedColor);
			mTabHost.setCurrentTabByTag("classify");
		} else if (v.getId() == R.id.radio_button1) {
			llIcona.setImageResource(R.drawable.icon_1_n);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(normalColor);
			tvIcona.setTextColor(normalColor);
			tvIconb.setTextColor(selectedColor);
			tvIconc.setTextColor(normalColor);
			mTabHost.setCurrentTabByTag("near");
		} else if (v.getId() == R.id.radio_button0) {
			llIcona.setImageResource(R.drawable.icon_1);
			llIconb.setImageResource(R.drawable.hot);
			llIconc.setImageResource(R.drawable.exercise);
			llIcond.setImageResource(R.drawable.icon_4_n);
			tvIcond.setTextColor(normalColor);
			tvIcona.setTextColor(selectedColor);
			tvIconb.setTextColor(normalColor);
			tvIconc.setTextColor(normalColor);
			mTabHost.setCurrentTabByTag("firstpage");
		}
	}

	/**
	 * 给附近页面的Intent加上activity_flag参数
	 */
	class AddNearFlag implements Runnable {

		/**
		 * Puts activity_flag "0" into the shared mBIntent, so any later start of it, by tab or by
		 * rb2, carries that extra.
		 */
		public void run() {
			Bundle b = new Bundle();
			b.putString("activity_flag", "0");
			mBIntent.putExtras(b);
		}
	}

	/**
	 * Back is consumed, so pressing it on this screen does nothing. Every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Receives Baidu fixes after GetLocation starts the client.
	 */
	public class MyLocationListener implements BDLocationListener {
		public void onReceivePoi(BDLocation poiLocation) {
			// Receive Poi result
		}

		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String bdlocationMsg = location.getAddrStr();
				// A fix without an address string restarts locating. This repeats for as long as
				// fixes keep arriving without an address.
				if (null == bdlocationMsg) {
					mLocationClient.stop();
					new GetLocation().execute();
				} else {
					// Only fixes that carry a position (network, GPS, cached or offline) are used.
					// A failed fix is ignored, and the client keeps running while the tabs show.
					if (location.getLocType() == BDLocation.TypeNetWorkLocation
							|| location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeCacheLocation
							|| location.getLocType() == BDLocation.TypeOffLineLocation) {
						mLocationClient.stop();
						// Only the early calls of this screen replace SplashActivity's
						// coordinates, address and city and the stored preferences. Later fixes in
						// the else branch update only reSetCity.
						if (Code.COUNT <= 2) {
							SplashActivity.mLatitude = location.getLatitude();
							SplashActivity.mLontitude = location.getLongitude();
							SplashActivity.mAddrDetail = location.getAddrStr();
							SplashActivity.mAddr = location.getStreet()
									+ location.getStreetNumber();
							SplashActivity.mCity = location.getCity();
							try {
								// A district name ending in 市 is used as the city instead of the
								// city name. For example, a district "X市" sets mCity and reSetCity
								// to "X市". An empty district makes substring(-1, 0) throw, and the
								// catch leaves the earlier values in place.
								if (location.getDistrict() != null) {
									if (location.getDistrict().substring(
											location.getDistrict().length() - 1,
											location.getDistrict().length())
											.equals("市")) {
										SplashActivity.mCity = location
												.getDistrict();
										reSetCity = location.getDistrict();
									} else {
										SplashActivity.mCity = location
												.getCity();
										reSetCity = location.getCity();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Province and city are saved with their last character dropped. For
							// example, "X省" becomes "X", and a one-character name is saved as "".
							SharedPreferences sp = getSharedPreferences(
									"Address", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// 对shareprefrence文件进行写保存
							editor.putString("province", location.getProvince()
									.substring(0,
											location.getProvince().length() - 1));
							editor.putString("city", location.getCity()
									.substring(0,
											location.getCity().length() - 1));
							editor.putString("district", location.getDistrict());
							// commit writes to disk synchronously before the labels below are
							// updated.
							editor.commit();
						} else {
							try{
								if (location.getDistrict() != null) {
									if (location.getDistrict().substring(
											location.getDistrict().length() - 1,
											location.getDistrict().length())
											.equals("市")) {
										reSetCity = location.getDistrict();
									} else {
										reSetCity = location.getCity();
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// Both branches end here, so every usable fix refreshes the home page
						// label. If the district was null, reSetCity keeps its previous value.
						FirstpageActivity.tvSearch.setText(FirstActivity.reSetCity);
						FirstpageActivity.tvLoadCity.setVisibility(View.GONE);
						FirstpageActivity.tvSearch.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
