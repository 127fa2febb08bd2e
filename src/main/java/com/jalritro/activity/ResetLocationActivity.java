/*
 * Lets the user choose a new current location on a Baidu map. The fields latitude through district
 * hold a pending pick: they start from the SplashActivity values, move when the map is dragged or
 * an address is searched, and are copied out only in confirm. All search answers, forward and
 * reverse, arrive in the one MKSearchListener. Pressing Return finishes without a result, leaving
 * the shared location untouched.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 重新设置当前位置
 * The place is searched by address or picked by moving the map (its centre). Confirm writes it
 * where the current location is kept: SplashActivity.mLatitude/mLontitude (shop lists, distances),
 * mAddrDetail/mAddr, mCity (home page city), FirstActivity.reSetCity and the "Address"
 * preferences, then answers RESULT_OK and closes.
 */
public class ResetLocationActivity extends Activity {

	private LinearLayout llReturn;
	private TextView tvTitle;
	private MapView mv;
	private EditText etAddress;
	private ImageView ivDelete;
	private Button btnSearch;
	private TextView tvAddress;
	private Button btnConfirm;
	private BMapManager mapManager = null;
	/**
	 * One search object serves both search() and onMapMoveFinish; both answers arrive in
	 * onGetAddrResult.
	 */
	private MKSearch mKSearch;
	/**
	 * The pending pick, not shared with other screens until confirm.
	 */
	private double latitude, longitude;
	/**
	 * province and district start as null and are filled only by the address-components branch of
	 * onGetAddrResult.
	 */
	private String addrDetail, addr, province, city, district;

	/**
	 * Only onMapMoveFinish does work: the map centre is the picked point, and its address is
	 * asked for.
	 */
	private MKMapViewListener mapViewListener = new MKMapViewListener() {
		public void onMapMoveFinish() {
			// The picked point is the map's centre pixel; a 1080x1920 view, for example, uses the
			// pixel at (540, 960).
			GeoPoint p = mv.getProjection().fromPixels(mv.getWidth() / 2, mv.getHeight() / 2);
			// E6 values are degrees times one million; for example 39915000 * 1E-6 = 39.915.
			longitude = p.getLongitudeE6() * 1E-6;
			latitude = p.getLatitudeE6() * 1E-6;
			// The coordinates change at once, before the address answer arrives; if that answer is
			// null, only a toast follows and the old address text stays.
			mKSearch.reverseGeocode(p);
		}

		public void onMapLoadFinish() {
		}

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {
		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is initialized before the layout holding the MapView is inflated.
		mapManager = new BMapManager(getApplication());
		mapManager.init(null);
		setContentView(R.layout.resetlocation);
		mv = (MapView) findViewById(R.id.resetlocation_mapview);
		llReturn = (LinearLayout) findViewById(R.id.resetlocation_returnimg_linearlayout);
		tvTitle = (TextView) findViewById(R.id.resetlocation_titlename_textview);
		etAddress = (EditText) findViewById(R.id.resetlocation_address_edittext);
		ivDelete = (ImageView) findViewById(R.id.resetlocation_delete_bt);
		btnSearch = (Button) findViewById(R.id.resetlocation_locationsearch);
		tvAddress = (TextView) findViewById(R.id.resetlocation_address_textview);
		btnConfirm = (Button) findViewById(R.id.resetlocation_confirm_button);

		Bundle bundle = getIntent().getExtras();
		// The title is optional; without it the layout's own text stays.
		if (bundle != null && bundle.getString("title") != null) {
			tvTitle.setText(bundle.getString("title"));
		}
		btnSearch.setText("搜索");
		btnConfirm.setText("确定");

		// Starts from the location in use.
		latitude = SplashActivity.mLatitude;
		longitude = SplashActivity.mLontitude;
		addrDetail = SplashActivity.mAddrDetail;
		addr = SplashActivity.mAddr;
		city = SplashActivity.mCity;
		tvAddress.setText(addrDetail);

		mv.setBuiltInZoomControls(true);
		MapController mapController = mv.getController();
		if (latitude != 0 || longitude != 0) {
			// Degrees are turned into E6 integers by truncation, for example 39.915 becomes
			// 39915000. Centring is skipped when both values are 0, so the map keeps its default
			// centre.
			mapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
		}
		mapController.setZoom(18);

		mKSearch = new MKSearch();
		mKSearch.init(mapManager, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				if (arg0 == null) {
					// A null answer only shows a toast; the pending pick is left as it was.
					Toast.makeText(ResetLocationActivity.this, "未找到相关地址，请重新确认！",
							Toast.LENGTH_SHORT).show();
				} else if (arg0.type == MKAddrInfo.MK_GEOCODE) {
					// Moving the map asks for the address of the new centre (onMapMoveFinish).
					longitude = arg0.geoPt.getLongitudeE6() / 1e6;
					latitude = arg0.geoPt.getLatitudeE6() / 1e6;
					addrDetail = etAddress.getText().toString().trim();
					tvAddress.setText(addrDetail);
					mv.getController().animateTo(arg0.geoPt);
				} else if (arg0.addressComponents != null) {
					addrDetail = arg0.strAddr;
					// addr is the street followed by the street number, with a missing number
					// treated as empty.
					addr = arg0.addressComponents.street
							+ (arg0.addressComponents.streetNumber == null ? ""
									: arg0.addressComponents.streetNumber);
					province = arg0.addressComponents.province;
					city = arg0.addressComponents.city;
					district = arg0.addressComponents.district;
					tvAddress.setText(addrDetail);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}
		});
		// Registered after mKSearch is set up, because onMapMoveFinish uses it.
		mv.regMapViewListener(mapManager, mapViewListener);

		etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				// Returning false lets the editor's default action run after the search.
				return false;
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etAddress.setText("");
			}
		});
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void search() {
		// Blank or whitespace-only input only shows a toast; nothing is searched.
		if (etAddress.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) etAddress.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etAddress.getApplicationWindowToken(), 0);
			// The answer arrives in onGetAddrResult.
			mKSearch.geocode(etAddress.getText().toString().trim(), SplashActivity.mCity);
		}
	}

	/**
	 * Makes the picked place the current location, in the same fields and format FirstActivity
	 * uses for a location fix.
	 */
	private void confirm() {
		SplashActivity.mLatitude = latitude;
		SplashActivity.mLontitude = longitude;
		SplashActivity.mAddrDetail = addrDetail;
		SplashActivity.mAddr = addr;
		// With no city, mCity and reSetCity stay as they are, though the coordinates and address
		// still change.
		if (city != null && city.length() > 0) {
			// A district ending in "市" is a city in its own right, as in FirstActivity.
			if (district != null && district.endsWith("市")) {
				SplashActivity.mCity = district;
			} else {
				SplashActivity.mCity = city;
			}
			FirstActivity.reSetCity = SplashActivity.mCity;
		}
		// Each name drops its last character, and the length > 1 checks keep the result non-empty;
		// a 3-character city, for example, is stored as its first 2. Without a reverse-geocoded
		// province nothing is written.
		if (province != null && province.length() > 1 && city != null && city.length() > 1) {
			SharedPreferences sp = getSharedPreferences("Address", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("province", province.substring(0, province.length() - 1));
			editor.putString("city", city.substring(0, city.length() - 1));
			editor.putString("district", district);
			editor.commit();
		}
		// tvSearch is a static field that may be null; the check skips the update when it is.
		if (FirstpageActivity.tvSearch != null) {
			FirstpageActivity.tvSearch.setText(SplashActivity.mCity);
		}
		// RESULT_OK is what makes GotoActivity and NearaActivity refresh their label and fetch
		// again.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onResume() {
		// The MapView needs the activity's lifecycle passed on to it.
		mv.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mv.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view and the search object are released when the screen is destroyed.
		mv.destroy();
		mKSearch.destory();
		super.onDestroy();
	}
}
