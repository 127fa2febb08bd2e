/*
 * Shows a full-screen splash while it locates the device, logs the stored user in, checks for a
 * newer build and loads a splash image and first-page ads, then hands over to FirstActivity.
 * Control runs as a chain. onCreate starts the location client, the location callback starts
 * LoginUser, and its result leads to an update check through getVersion or GetVersion. When no
 * update is pending, GetImage fetches the image and GetFirstAdv fetches ads. Background results
 * reach the screen through Handlers, and the shared flag isOk tells the one-second timer when it
 * may close the screen through the overridden finish.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalritro.Bll.AdvBll;
import com.jalritro.Bll.UserBll;
import com.jalritro.Bll.impl.AdvBllImpl;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.Adv;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.Code;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

	/** 当前登录用户信息 */
	public static UserInfor userInfo = null;

	/** 登陆标记 */
	public static int loginFlag = 0;

	/** 手机唯一标示 */
	public static String deviceId = "";

	/** 详细地址纬度 */
	public static double mLatitude = 0;
	/** 详细地址经度 */
	public static double mLontitude = 0;
	/** 地址描述当前地址 */
	public static String mAddrDetail = "";
	/** 地址描述当前城市 */
	public static String mAddr = "";
	/** 地址描述当前所处区域范围 */
	public static String mCity = "";

	/**
	 * Set to true only when the user declines the update prompt.
	 */
	public static boolean isUpdate = false;
	public static boolean flag = true;

	/** 当前纬度 */
	public static double currentLatitude = 0;
	/** 当前经度 */
	public static double currentLontitude = 0;

	/** 展示的广告 */
	public static List<Adv> advList = null;

	// 是否是wifi情况下下载
	public static String isDownLoad = "true";
	/**
	 * Shared by both update prompts; the handler field dismisses whichever one was built last.
	 */
	private Dialog alertDialog = null;
	/**
	 * 定位初始化
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Created only when onCreate finds a network, so it stays null on the offline path.
	 */
	public LocationClient mLocationClient = null;

	private ImageView ivTop;
	private TextView tvLogo;
	/**
	 * Splash image address taken from the login reply; while it is blank, GetImage skips the
	 * download.
	 */
	private String url = "";
	/**
	 * Written on a GetImage worker thread and read on the main thread by setImage, which is posted
	 * only after the write.
	 */
	private Bitmap bitImg = null;

	/**
	 * Counts timer ticks, and keeps rising while isOk is still false.
	 */
	private int count = 0;
	/**
	 * Built as a daemon timer, so it never keeps the process alive by itself.
	 */
	private Timer timer = null;

	/**
	 * Gate for closing: it becomes true once the update check is over (no update, update declined,
	 * or offline start).
	 */
	private boolean isOk = false;
	/**
	 * Set to true when the ad fetch ends, whether or not any ads were loaded.
	 */
	private boolean isAdvOk = false;

	private AdvBll advBll = null;
	private Handler handler1 = new Handler();

	/**
	 * Runs on the main thread because the Handler is bound to the thread that built the activity,
	 * so LoginUser can reach it from its worker thread through getVersion. The positive button
	 * opens the download in another app and then ends the whole process. The negative button
	 * dismisses the prompt and marks the splash ready without loading the image.
	 */
	private Handler version = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			alertDialog = new AlertDialog.Builder(SplashActivity.this)
					.setTitle("检测到新版本").setMessage("需要更新吗？")
					.setPositiveButton("需要", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//进入下载地址
							Intent intent=new Intent();
						    intent.setAction(Intent.ACTION_VIEW);    
						    Uri contentUrl = Uri.parse("http://www.download.example/service/App.apk");   
						    intent.setData(contentUrl);    
						    startActivity(intent);
							System.exit(0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isUpdate = true;
							handler.sendMessage(new Message());
							isOk = true;
						}
					}).create();
			alertDialog.show();
			super.handleMessage(msg);
		}

	};

	/**
	 * Only dismisses alertDialog, so a dialog must already exist when the message is sent.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			alertDialog.dismiss();
			super.handleMessage(msg);
		}

	};

	/**
	 * Swaps the text logo for the downloaded bitmap and fades it in from transparent over 500 ms.
	 */
	final Handler setImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tvLogo.setVisibility(View.GONE);
			ivTop.setVisibility(View.VISIBLE);
			ivTop.setBackgroundDrawable(new BitmapDrawable(bitImg));
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500);
			ivTop.startAnimation(animation);
			super.handleMessage(msg);
		}
	};

	/**
	 * Closes only after at least seven ticks with isOk set. Example: ticks start at 1 s, and count
	 * goes from 0 to 7 over the first seven ticks. If isOk is already true, the eighth tick, about
	 * 8 s in, calls finish. Otherwise the first tick after isOk turns true closes the screen.
	 */
	final Handler setTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (count >= 7 && isOk) {
				task.cancel();
				finish();
			} else
				count++;
			super.handleMessage(msg);

		}
	};

	/**
	 * Runs on the timer thread, so it only posts to setTime, which makes the check on the main
	 * thread.
	 */
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			setTime.sendMessage(new Message());
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(2000, 2000);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_srceen_view);
		
		ivTop = (ImageView) findViewById(R.id.ivTop);
		tvLogo = (TextView) findViewById(R.id.tvLogo);
		advBll = new AdvBllImpl();
		
		// The stored setting defaults to "true" when it was never saved.
		isDownLoad = getSharedPreferences("setting",MODE_PRIVATE)
				.getString("isDownLoad", "true");
		// With no network the chain and timer are skipped; isOk is set and finish opens
		// FirstActivity at once.
		if (Common.isNetworkConnected(SplashActivity.this)) {
			timer = new Timer(true);
			// First tick after 1 s, then one every 1 s.
			timer.schedule(task, 1000, 1000);
			// 初始化deviceId
			Common.getImieStatus(SplashActivity.this);

			// 打开GPS设置
			openGPSSettings();
			// 定位
			// 声明LocationClient类
			mLocationClient = new LocationClient(getApplicationContext());
			// 注册监听函数
			mLocationClient.registerLocationListener(myListener);
			// The fix arrives in MyLocationListener, which starts the login step.
			new GetLocation().execute();
		} else {
			isOk = true;
			finish();
		}

	}

	@Override
	protected void onResume() {
		// The analytics and push SDKs are told of each resume and pause to track the session.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(SplashActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(SplashActivity.this);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any flag other than the exact string "false" shows the update prompt. The image and ads load
	 * only when it is "false".
	 */
	private void getVersion(String updateFlag) {
		if (!updateFlag.equals("false")) {
			version.sendMessage(new Message());
		} else {
			new GetImage().execute();
			isOk = true;
		}
	}

	/**
	 * Overridden so every close path, including the offline one, starts FirstActivity with the
	 * fade transition before this activity ends.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent(this, FirstActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.splash_screen_fade,
				R.anim.splash_screen_hold);
		super.finish();
	}

	/**
	 * 屏蔽返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the splash cannot be left before the chain ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 打开GPS设置界面 */
	private void openGPSSettings() {
		LocationManager mLocMan = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = mLocMan
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Only prompts; location starts right after whether or not GPS gets turned on.
		if (!gpsEnabled) {
			// 转到手机设置界面，用户设置GPS
			Toast.makeText(this, "请开启GPS！", Toast.LENGTH_LONG).show();  
	         Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
	         startActivityForResult(intent,0); //此为设置完成后返回到获取界面
		}
	}

	/**
	 * Both branches stop the client, so only the first delivered fix leads to a login.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null result leaves the client running and the login not started.
			if (location == null) {
				return;
			}
			// GPS、缓存、离线与网络定位结果都带有位置；定位失败时不带位置登录，启动页照常关闭
			if (location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation) {
				mLocationClient.stop();
				currentLatitude = location.getLatitude();
				currentLontitude = location.getLongitude();
				new LoginUser().execute();
			} else {
				// Other result types still log in, with currentLatitude and currentLontitude left
				// at their earlier values (0 on a fresh start).
				mLocationClient.stop();
				new LoginUser().execute();
			}
		}
	}

	/**
	 * Update check used when the login reply gives no usable update flag.
	 */
	private class GetVersion extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			UserBll ub = new UserBllImpl();
			
			return ub.getVersion(Code.UPDATE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Same prompt as the version handler, here built on the main thread in onPostExecute;
			// false loads the image and marks the splash ready.
			if (result) {
				alertDialog = new AlertDialog.Builder(SplashActivity.this)
						.setTitle("检测到新版本").setMessage("需要更新吗？")
						.setPositiveButton("需要", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//进入下载地址
						Intent intent=new Intent();
					    intent.setAction(Intent.ACTION_VIEW);    
					    Uri contentUrl = Uri.parse("http://www.download.example/Temp/Upload/App.apk");   
					    intent.setData(contentUrl);    
					    startActivity(intent);
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isUpdate = true;
						handler.sendMessage(new Message());
						isOk = true;
					}
				}).create();
				alertDialog.show();
			} else {
				new GetImage().execute();
				isOk = true;
			}

			super.onPostExecute(result);
		}

	}

	// 使用异步线程定位
	private class GetLocation extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			// 可选，默认Hight_Accuracy，设置定位模式，高精度，低功耗，仅设备
			option.setCoorType("bd09ll");
			// 可选，默认gcj02，设置返回的定位结果坐标系
			option.setScanSpan(50);
			// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			// requestLocation is called only if start actually left the client running.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
			return null;
		}
	}

	private class GetImage extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			
			// With a blank url, only ads are fetched and the text logo stays visible.
			if (url.trim().length() != 0) {
				try {
					bitImg = Common.getBitmap(url, SplashActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
					// One retry after a failed download; an exception from the retry is not caught
					// here.
					bitImg = Common.getBitmap(url, SplashActivity.this);
				}
				// The ad fetch starts before the image is posted, so the two run independently.
				new GetFirstAdv().execute();
				setImage.sendMessage(new Message());
			} else
				new GetFirstAdv().execute();
			return null;
		}
	}

	// 登录
	private class LoginUser extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Every path ends by starting an update check, which is what eventually sets isOk.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			SharedPreferences sp = getSharedPreferences("UserInfo",
					MODE_PRIVATE);
			SharedPreferences spAddr = getSharedPreferences("Address",
					MODE_PRIVATE);
			try {
				// Missing credentials and address parts fall back to the string "none" and are
				// sent as is.
				String userName = sp.getString("uname", "none");
				String pwd = sp.getString("pswd", "none");

				String ip = Common.getLocalIpAddress();
				String currentProvince = spAddr.getString("province", "none");
				String currentCity = spAddr.getString("city", "none");
				String currentDistrict = spAddr.getString("district", "none");
				UserBll ub = new UserBllImpl();
				// Needs a live mobile or Wi-Fi connection; otherwise there is no user, only the
				// version check.
				if (Common.isNetworkConnected(SplashActivity.this)
						&& (Common.isMobileConnected(SplashActivity.this) || Common
								.isWifiConnected(SplashActivity.this))) {
					String loginResult = ub.loginUser(userName, pwd, ip,
							currentProvince, currentCity, currentDistrict);
					
					try {
						// A success reply is a JSON array of at least 11 items mapped by position
						// into UserInfor. A shorter array or a non-array reply throws into the
						// catch below.
						JSONArray data = new JSONArray(loginResult);
						userInfo = new UserInfor(data.get(0).toString(), data
								.get(1).toString(), data.get(2).toString(), data
								.get(3).toString(), data.get(4).toString(), data
								.get(5).toString(), data.get(6).toString(), data
								.get(7).toString(), data.get(8).toString(), data
								.get(9).toString(), data.get(10).toString());

						url = userInfo.getUrl();
						
						MyCityceeaActivity.userInfo = userInfo;
						
						// Called from this worker thread; the prompt still shows on the main
						// thread through the version Handler.
						getVersion(userInfo.getIsUpdate());
					} catch (Exception ex) {
						// A non-array reply is read as an object whose key "10" gives the image
						// address, and the user stays logged out. If this parse also fails, the
						// outer catch still runs the version check.
						JSONObject json = new JSONObject(loginResult);
						url = json.get("10").toString();
						userInfo = null;
						new GetVersion().execute();
						
						ex.printStackTrace();
					}

					
				} else {
					userInfo = null;
					new GetVersion().execute();
				}
			} catch (Exception e) {
				// 登录失败或返回的数据无法解析时同样检查版本，启动页才会关闭
				new GetVersion().execute();
				e.printStackTrace();
			}
			return true;
		}
	}

	// 第一个页面的广告
	private class GetFirstAdv extends AsyncTask<Void, Void, List<Adv>> {
		@Override
		protected List<Adv> doInBackground(Void... params) {
			SharedPreferences spAddr = getSharedPreferences("Address",
					MODE_PRIVATE);
			String currentProvince = "";
			String currentCity = "";
			String currentDistrict = "";
			// A stored "none" becomes an empty string, so the ad query sends blanks instead of the
			// placeholder.
			if (spAddr.getString("province", "none").equals("none"))
				currentProvince = "";
			else
				currentProvince = spAddr.getString("province", "none");
			if (spAddr.getString("city", "none").equals("none"))
				currentCity = "";
			else
				currentCity = spAddr.getString("city", "none");
			if (spAddr.getString("district", "none").equals("none"))
				currentDistrict = "";
			else
				currentDistrict = spAddr.getString("district", "none");

			if (Common.isNetworkConnected(SplashActivity.this)
					&& (Common.isMobileConnected(SplashActivity.this) || Common
							.isWifiConnected(SplashActivity.this))) {
				// Without a connection, advList keeps its earlier value, null on a first run.
				advList = advBll.getAdv(currentProvince,currentCity,currentDistrict, "0");
			}
			isAdvOk = true;
			return null;
		}
	}
}
