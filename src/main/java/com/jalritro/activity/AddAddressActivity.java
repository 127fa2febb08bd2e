/*
 * Form for entering or editing an address, with a map for placing it. onCreate reads the "flag"
 * and "sign" extras, fills the area from saved preferences or, for an edit, from the intent, and
 * centres the map on a starting point. Searching the detail text geocodes it within the current
 * province, city and district; that result, or any later map drag, sets the shared longitude and
 * latitude fields. The save button validates the form and runs AddLocation in the background, and
 * its result finishes the activity. finish clears the static area picks held by the picker
 * activities.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalritro.DAL.AddressDao;
import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds a new address or edits an existing one.
 */
public class AddAddressActivity extends Activity {

	private LinearLayout llAddNew, llTel,llSave,llAddReturn,llDoor,llAddress;
	private EditText etDetail, etDoor, etTel, etName;
	private TextView tvArea,tvQuery,tvBtn;
	private Button btnTitle;
	/**
	 * Mode from the "sign" extra. onCreate prefills only for "edit" and treats any other value as
	 * a new entry; AddLocation calls add only for "insert" and treats any other value as an edit.
	 */
	private String sign = "";
	private String detail;
	/**
	 * When editing, holds the saved detail split on spaces: part 0 fills the street field and part
	 * 1 the door field.
	 */
	private String[] detailParts = new String[20];
	/**
	 * From the "flag" extra; when it is "myaddress", finish reopens MyAddressActivity.
	 */
	private String flag="";
	private MapView mv;
	private BMapManager mapManager = null;
	/**
	 * Province, city and district used as the geocode scope and for an insert. They start from the
	 * "Address" preferences (default "none"), take the entry's area when editing, and take a
	 * picked area in onResume.
	 */
	private String sheng,shi,qu;
	/**
	 * Degrees, not microdegrees. The latest of the starting point, a geocode result or a map move
	 * wins, and AddLocation saves them as strings.
	 */
	private Double longitude,latitude;
	private MKSearch mKSearch;
	private RelativeLayout rlMap;
	
	/**
	 * Registered on the map in onCreate; only the move callback does any work.
	 */
	private MKMapViewListener mapViewListener = new MKMapViewListener() {
		// Takes the map centre as the chosen point. The pixel at half width and half height is
		// projected back to a GeoPoint, so dragging the map sets the saved location to whatever
		// lies at the view's centre.
		public void onMapMoveFinish() {
			//此处可以获取地图移动后的中心点坐标
			int x = mv.getWidth()/2;
			int y = mv.getHeight()/2;
			
			GeoPoint p = mv.getProjection().fromPixels(x, y);
			// Microdegrees to degrees, e.g. 116404000 * 1E-6 = 116.404.
			longitude = p.getLongitudeE6()*1E-6;
			latitude = p.getLatitudeE6()*1E-6;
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

		
		// The manager is created and initialised before the layout holding the MapView is
		// inflated; the view listener and the search below are both registered against it.
		mapManager = new BMapManager(getApplication());
		mapManager.init(null);
		setContentView(R.layout.addaddress);
		 mv = (MapView) findViewById(R.id.address_mapview);

		// 获取传递数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry a "flag" extra; without one, the toString call here throws a
		// NullPointerException.
		flag = bundle.get("flag").toString();

		llAddress = (LinearLayout)findViewById(R.id.llAddress);
		llAddNew = (LinearLayout) findViewById(R.id.llAddNew);
		llTel = (LinearLayout) findViewById(R.id.llTel);
		rlMap = (RelativeLayout)findViewById(R.id.rlMap);

		llSave = (LinearLayout) findViewById(R.id.llSave);
		llAddReturn = (LinearLayout) findViewById(R.id.llAddReturn);
		llDoor = (LinearLayout)findViewById(R.id.llDoor);
		tvArea = (TextView) findViewById(R.id.tvArea);
		etDoor = (EditText) findViewById(R.id.etDoor);
		etName = (EditText) findViewById(R.id.etName);
		etDetail = (EditText) findViewById(R.id.etDetail);
		etTel = (EditText) findViewById(R.id.etTel);
		btnTitle = (Button) findViewById(R.id.btnTitle);
		tvQuery = (TextView)findViewById(R.id.tvQuery);
		tvBtn = (TextView)findViewById(R.id.tvBtn);

		// 取地址信息
		SharedPreferences spAddr = getSharedPreferences("Address", MODE_PRIVATE);
		sheng =spAddr.getString("province", "none");
		shi =spAddr.getString("city", "none");
		qu =spAddr.getString("district", "none");
		// Shows the stored area. An edit replaces it below, and a picked area replaces it in
		// onResume.
		tvArea.setText(sheng+ " "+ shi+ " " + qu);
		
        //设置启用内置的缩放控件
        mv.setBuiltInZoomControls(true);   
        //得到mMapView的控制权,可以用它控制和驱动平移和缩放
        MapController mapController = mv.getController();
        //用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
        GeoPoint point = new GeoPoint(39915000, 116404000);
        //设置地图中心点
        mapController.setCenter(point);
        //设置地图zoom级别
        mapController.setZoom(18);
        
        // From here on, map moves report to mapViewListener, which overwrites longitude and
        // latitude.
        mv.regMapViewListener(mapManager, mapViewListener);
        
        mKSearch = new MKSearch();
        // Only the geocode callback is used; the other search results are ignored.
        mKSearch.init(mapManager, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				// A null result means the text could not be placed, and the coordinates keep their
				// previous values.
				if(arg0==null){
					Toast.makeText(AddAddressActivity.this, "未找到相关地址，请重新确认！",Toast.LENGTH_SHORT).show();
				}else{
			        longitude = arg0.geoPt.getLongitudeE6()/1e6;
			        latitude = arg0.geoPt.getLatitudeE6()/1e6;
			        mv.getController().animateTo(arg0.geoPt);
			        // Swaps the search button for tvQuery, whose click returns to the full form.
			        tvBtn.setVisibility(View.GONE);
			        tvQuery.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
			}
        	
        });
        
        // Pressing the keyboard's action key runs the same search as tapping tvBtn. Returning
        // false leaves the default editor handling in place.
        etDetail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(etDetail.getText().toString().equals("")){
					Toast.makeText(AddAddressActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager)etDetail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
					// The scope is the province, city and district concatenated with no separator,
					// e.g. A, B and C give "ABC".
					mKSearch.geocode(etDetail.getText().toString(), sheng+shi+qu);
				}
				return false;
			}
		});
        
        tvBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(etDetail.getText().toString().equals("")){
					Toast.makeText(AddAddressActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager)etDetail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
					mKSearch.geocode(etDetail.getText().toString(), sheng+shi+qu);
				}
			}
		});
        
        // Gaining focus is turned into a click, so focus alone starts the same search.
        tvBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					v.performClick();
				}
			}
		});
        

		// 取传递过来的信息
		sign = getIntent().getExtras().getString("sign");
		// The "sign" extra must be present; only "edit" prefills the form.
		if (sign.equals("edit")) {

			detail = getIntent().getExtras().getString("detail");
			// AddLocation joins street and door with one space, so "Road 12" splits back into
			// "Road" and "12". With no space there is only one part, and the door field is
			// cleared.
			detailParts = detail.split(" ");
			etDetail.setText(detailParts[0]);

			if(detailParts.length == 1){
				etDoor.setText("");
			}else{
				etDoor.setText(detailParts[1]);
			}

			etName.setText(getIntent().getExtras().getString("name"));
			// A district stored as "0" is shown as no district.
			tvArea.setText(getIntent().getExtras().getString("sheng") + " "+ getIntent().getExtras().getString("shi") + " "
					+ (getIntent().getExtras().getString("qu").equals("0") ? "" : getIntent().getExtras().getString("qu")));
			etTel.setText(getIntent().getExtras().getString("tel"));
			
			// The entry's coordinates arrive as strings: "x" holds longitude and "y" holds
			// latitude.
			longitude = Double.valueOf(getIntent().getExtras().getString("x"));
			latitude = Double.valueOf(getIntent().getExtras().getString("y"));
			// The map starts on the entry's point, which a map move then reports back.
			mapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));

			// The search looks in the entry's area, the one shown, until another is picked.
			sheng = getIntent().getExtras().getString("sheng");
			shi = getIntent().getExtras().getString("shi");
			qu = getIntent().getExtras().getString("qu").equals("0") ? "" : getIntent().getExtras().getString("qu");

			btnTitle.setText("修改我的地址");

		} else {
			// A new entry starts on the located point, which a search or a map move then replaces.
			longitude = SplashActivity.mLontitude;
			latitude = SplashActivity.mLatitude;
			// GeoPoint takes latitude first, in microdegrees.
			mapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
			btnTitle.setText("新增我的地址");
		}

		// Opens the province picker. The choice comes back through static names, which onResume
		// reads.
		llAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAddressActivity.this,AddraActivity.class);
				startActivity(intent);
			}
		});
		
		// Touching the detail field switches to map mode: the search button and the map show, and
		// the door, name and phone rows hide. Returning false lets the touch still reach the
		// field.
		etDetail.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tvBtn.setVisibility(View.VISIBLE);
				llDoor.setVisibility(View.GONE);
				llAddNew.setVisibility(View.GONE);
				llTel.setVisibility(View.GONE);
				rlMap.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
		// Leaves map mode by restoring the rows that the touch handler hid.
		tvQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llDoor.setVisibility(View.VISIBLE);
				llAddNew.setVisibility(View.VISIBLE);
				llTel.setVisibility(View.VISIBLE);
				rlMap.setVisibility(View.GONE);
			}
		});

		// 返回
		llAddReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// 提交保存
		llSave.setOnClickListener(new View.OnClickListener() {

			// Checks run in order and stop at the first failure: contact name, area text, detail,
			// phone present, then phone format.
			public void onClick(View v) {

				// Accepts eleven-digit numbers made of a three-digit prefix beginning 13, 15 or 18
				// followed by eight digits, e.g. "13912345678".
				Pattern mobilePattern = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
				Matcher mobileMatcher = mobilePattern.matcher(etTel.getText().toString().trim());

				// Accepts an optional three- or four-digit area code with an optional hyphen, then
				// seven or eight digits, e.g. "010-12345678" or "12345678".
				Pattern landlinePattern = Pattern.compile("^(\\d{3,4}\\-?)?\\d{7,8}$");
				Matcher landlineMatcher = landlinePattern.matcher(etTel.getText().toString().trim());
				
				if (etName.getText().toString().trim().length() == 0) {
					Toast.makeText(AddAddressActivity.this, "联系人不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (tvArea.getText().toString().trim().length() == 0) {
					Toast.makeText(AddAddressActivity.this, "地区信息不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (etDetail.getText().toString().trim().length() == 0) {
					Toast.makeText(AddAddressActivity.this, "请填写道路号或小区名",
							Toast.LENGTH_SHORT).show();
				} else if (etTel.getText().toString().trim().length() == 0) {
					Toast.makeText(AddAddressActivity.this, "联系电话不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!mobileMatcher.matches())

				{
					// A number that fails the mobile pattern is still accepted if it fits the
					// landline one. Both valid paths show a progress toast and start the same
					// save.
					if(!landlineMatcher.matches()){
						Toast.makeText(AddAddressActivity.this, "联系电话格式错误",
								Toast.LENGTH_SHORT).show();
					}else{
						if (sign.equals("insert")) {
							Toast.makeText(AddAddressActivity.this, "添加中...请稍等",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AddAddressActivity.this, "修改中...请稍等",
									Toast.LENGTH_SHORT).show();
						}
						new AddLocation().execute();
					}
				} else {
					if (sign.equals("insert")) {
						Toast.makeText(AddAddressActivity.this, "添加中...请稍等",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AddAddressActivity.this, "修改中...请稍等",
								Toast.LENGTH_SHORT).show();
					}
					new AddLocation().execute();
				}
			}
		});
	}

	/* 新增或编辑地址 */
	private class AddLocation extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs off the UI thread. An insert stores the current area fields. An edit starts from
		 * the intent's area and switches to the three picked names when a province was picked.
		 * Street and door are joined with one space, which onCreate splits again when editing.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			AddressDao ad = new AddressDaoImpl();

			Boolean saved = false;
			if (getIntent().getExtras().getString("sign").equals("insert")) {
				// If the map never moved and no geocode returned, longitude and latitude are still
				// the located point the form started on.
				saved= ad.add(SplashActivity.userInfo.getId(), etName.getText()
						.toString(), sheng, shi,qu, etDetail.getText()
						.toString() +" "+ etDoor.getText().toString(), etTel.getText().toString(),String.valueOf(longitude),String.valueOf(latitude),"1");

			}else{
				// This branch reads "qu" unmapped, so a stored "0" is sent as it is unless a new
				// area was picked.
				sheng =getIntent().getExtras().getString("sheng");
				shi = getIntent().getExtras().getString("shi");
				qu = getIntent().getExtras().getString("qu");
				// A non-blank picked province means the whole picked area replaces the entry's
				// area.
				if(AddraActivity.ShengName.trim().length()!=0){
					sheng =AddraActivity.ShengName;
					shi = AddrbActivity.ShiName;
					qu =AddrcActivity.QuName;
				}
				saved = ad.editArea(getIntent().getExtras().getString("id"),
						etName.getText().toString(),
						sheng,
						shi, qu,
						etDetail.getText().toString()+" "+etDoor.getText().toString(),
						etTel.getText().toString(), SplashActivity.userInfo.getId().toString(),
						String.valueOf(longitude),
						String.valueOf(latitude));
				
			}
			return saved;
		}

		/**
		 * Both outcomes finish the activity, which returns to the list when opened from it; a
		 * failure shows a toast first.
		 */
		protected void onPostExecute(Boolean saved) {

			if (saved == true) {
				finish();
			} else {
				Toast.makeText(AddAddressActivity.this, "添加或编辑失败...",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(saved);
		}

	}
	@Override
	protected void onResume() {
		// A non-empty picked province name means an area was chosen in the pickers; finish resets
		// it to empty.
		if(!AddraActivity.ShengName.equals("")){
			tvArea.setText("");
			tvArea.setText(AddraActivity.ShengName + " "+ AddrbActivity.ShiName + " "
					+ AddrcActivity.QuName);
			// The picked area is what the geocode and the insert use.
			sheng = AddraActivity.ShengName;
			shi = AddrbActivity.ShiName;
			qu = AddrcActivity.QuName;
		}
		// The map view follows the activity lifecycle, and the analytics agent records the resume.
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
		// The view and the search are destroyed before the manager they were set up with.
		mv.destroy();
		mKSearch.destory();
		mapManager.destroy();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Clears the picked area so the next form does not inherit it. This runs on every way out,
		// including the save result and the return button.
		AddraActivity.ShengName="";
		AddrbActivity.ShiName="";
		AddrcActivity.QuName="";
		detailParts = null;
		// Back to the address list that opened this form (flag "myaddress"), which shows the saved entry.
		if (flag.equals("myaddress")) {
			startActivity(new Intent(this, MyAddressActivity.class));
		}
		super.finish();
	}
}
