/*
 * Shows a shop's position on a Baidu map. onCreate starts the map engine, inflates the layout and
 * launches GetLocation, whose onPostExecute does all map setup on the main thread. That setup
 * centres the map, adds a my-location overlay built from the intent's "lat" and "lon" strings,
 * animates to that point and wires the return button. It then posts a message to han, which fills
 * in the shop name from the "shopname" extra. The map view follows the activity's pause and
 * resume.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 百度地图
 */
public class MapActivity extends Activity{
	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	private TextView tvShopName;
	private LinearLayout llReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//定位sdk初始化
		mBMapMan = new BMapManager(getApplication());
		// The engine is created and initialised before setContentView, so the MapView in the
		// layout is inflated after it.
		mBMapMan.init(null);
		//设置布局
		setContentView(R.layout.shoplocation_map);
		//获得关键控件
		mMapView =(MapView)findViewById(R.id.mvShopMap);
		//执行业务方法
		new GetLocation().execute();
	}
	@Override
	protected void onDestroy() {
		// The map view is released before the activity's own teardown runs, then the map engine.
		mMapView.destroy();
		mBMapMan.destroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();		
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();		
	}
	
	/*初始化地图*/
	private class GetLocation extends AsyncTask<Void,Void,Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			// The background step returns at once, so the work in onPostExecute runs on the main
			// thread shortly after onCreate returns.
			return null;
		}

		// 地图与控件只能在主线程操作
		@Override
		protected void onPostExecute(Void result) {
			mMapView.setBuiltInZoomControls(true); 
			//初始化地图
			MapController mMapController=mMapView.getController();//得到mMapView的控制权,可以用它控制和驱动平移和缩放
			//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
			GeoPoint point =new GeoPoint(39915000,116404000);
			//设置地图中心点
			mMapController.setCenter(point);
			//设置地图zoom级别
			mMapController.setZoom(18);
			// tvShopName must be found before the message is sent, because han writes into it when
			// the message is handled later on the main looper.
			tvShopName = (TextView)findViewById(R.id.tvShopName);
			llReturn = (LinearLayout)findViewById(R.id.llReturn);
			han.sendMessage(new Message());
			llReturn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MapActivity.this.finish();
				}});
			
			// 显示我的位置
			MyLocationOverlay mLocationOverlay = new MyLocationOverlay(mMapView);
	        LocationData locData = new LocationData();
			// Both extras must be numeric strings. A missing or malformed value makes parseDouble
			// throw on the main thread.
			locData.latitude = Double.parseDouble(getIntent().getExtras().getString("lat"));
	        locData.longitude = Double.parseDouble(getIntent().getExtras().getString("lon"));
	        locData.direction = 2.0f;
	        mLocationOverlay.setData(locData);
	        mMapView.getOverlays().add(mLocationOverlay);
	        // The animation that follows converts the same extras to microdegrees by truncating,
	        // e.g. "31.2345678" gives 31234567.
	        mMapView.refresh();
	        // 移动到我的位置
	        mMapView.getController().animateTo(new GeoPoint(
	        		(int) (Double.parseDouble(getIntent().getExtras().getString("lat")) * 1E6)
	                , (int) (Double.parseDouble(getIntent().getExtras().getString("lon")) * 1E6)));
		}
		
	}
	/**
	 * The handler is created with the activity on the main thread, so its messages are handled
	 * there. The message content is ignored; it only triggers setting the shop name.
	 */
	private Handler han = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			tvShopName.setText(getIntent().getExtras().getString("shopname"));
			super.handleMessage(msg);
		}
	};
}
