/*
 * Shows a paged list of nearby shops, filtered by the "key" extra. GetData asks NearShopInforBll
 * for one page at offset start around SplashActivity's coordinates and converts the page through
 * changeNearInfo. Its result replaces list, and start moves on to the new row count. Pulling the
 * header starts again from offset 0, pulling the footer asks for the next page, and the loading
 * flag keeps the two from overlapping. The category and sort popups open new lists through
 * NearClickListener. A place picked in ResetLocationActivity, or a fresh location fix, changes the
 * shared coordinates and reloads.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalritro.Bll.NearShopInforBll;
import com.jalritro.Bll.impl.NearShopInforBllImpl;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.NearAdapter;
import com.jalritro.clicklistener.NearClickListener;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.util.Common;
import com.miloisbadboy.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附近商家列表
 * The "key" extra is a category name, a sort name, "<category><text>", free text or "". Shops
 * are listed around SplashActivity.mLatitude/mLontitude, ten per page.
 */
public class NearaActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Page length sent with every request. After one full first page, for example, start becomes
	 * 10.
	 */
	private static final int PAGE = 10;
	private ImageView ivReturn;
	private TextView tvTitle;
	private TextView tvMyLocation;
	private Button btnCategery;
	private Button btnSort;
	private LinearLayout llResetLocation;
	private LinearLayout llReturnLocation;
	private ListView lvShopInfo;
	private TextView tvLoading;
	private TextView tvNoResult;
	private PullToRefreshView mPullToRefreshView;
	private NearAdapter adapter = null;
	/**
	 * The rows the adapter shows; refilled in place after every page.
	 */
	private List<Map> list = new ArrayList<Map>();
	private NearShopInforBll nb = new NearShopInforBllImpl();
	/**
	 * Stays "" when the extra is missing; the title then falls back to 附近商家, and "" is sent as the
	 * filter.
	 */
	private String key = "";
	/**
	 * Offset of the next page to ask for.
	 */
	private int start = 0;
	/**
	 * True from onPreExecute until onPostExecute, so the refresh handlers never start a second
	 * fetch with the same start.
	 */
	private boolean loading = false;
	/**
	 * Kept as fields so onDestroy can dismiss them if they are still showing.
	 */
	private PopupWindow categeryPop = null;
	private PopupWindow sortPop = null;
	/**
	 * Created only by returnLocation and stopped in onDestroy.
	 */
	private LocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neara);
		Bundle bundle = getIntent().getExtras();
		// Missing extras, or a missing key, leave key as "", so key is never null later on.
		if (bundle != null && bundle.getString("key") != null) {
			key = bundle.getString("key");
		}

		ivReturn = (ImageView) findViewById(R.id.near_return_imv);
		tvTitle = (TextView) findViewById(R.id.near_titlename_textview);
		tvMyLocation = (TextView) findViewById(R.id.near_mylocation_textview);
		btnCategery = (Button) findViewById(R.id.categery_imgbutton);
		btnSort = (Button) findViewById(R.id.sort_imgbutton);
		llResetLocation = (LinearLayout) findViewById(R.id.near_resetlocation_linearlayout);
		llReturnLocation = (LinearLayout) findViewById(R.id.near_returnlocation_linearlayout);
		lvShopInfo = (ListView) findViewById(R.id.lvShopInfo);
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		tvNoResult = (TextView) findViewById(R.id.tvNoResult);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

		tvTitle.setText(key.equals("") ? "附近商家" : key);
		btnCategery.setText("分类");
		btnSort.setText("排序");
		tvMyLocation.setText(SplashActivity.mAddrDetail);

		adapter = new NearAdapter(this, list);
		lvShopInfo.setAdapter(adapter);
		// The activity handles both pull directions itself.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvShopInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ShopHomeaActivity reads "uid" and requires "flag".
				Intent intent = new Intent(NearaActivity.this, ShopHomeaActivity.class);
				Bundle b = new Bundle();
				// The shop is identified by the "uid" of the tapped row map, which comes from
				// changeNearInfo.
				b.putString("uid", list.get(position).get("uid").toString());
				b.putString("flag", "");
				intent.putExtras(b);
				// The visit is counted in the background and not waited for; the shop screen opens
				// straight away.
				new AddVisit().execute(String.valueOf(list.get(position).get("sid")));
				startActivity(intent);
			}
		});

		btnCategery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategeryPop(v);
			}
		});
		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortPop(v);
			}
		});

		llResetLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NearaActivity.this, ResetLocationActivity.class);
				Bundle b = new Bundle();
				b.putString("key", "near");
				b.putString("title", "当前位置");
				b.putString("activity_flag", "1");
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
		});
		llReturnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnLocation();
			}
		});

		// Only a warning; reload still runs and ends on the no-result view if the request fails.
		if (!Common.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查是否联网", Toast.LENGTH_SHORT).show();
		}
		reload();
	}

	/**
	 * Starts a new search from the first page. NearShopInforDaoImpl.maps keeps every row that
	 * changeNearInfo has seen, so it is cleared here and kept while paging.
	 */
	private void reload() {
		// Resetting start to 0 makes onPostExecute read an empty answer as "no shops" rather than
		// "no more shops".
		start = 0;
		NearShopInforDaoImpl.maps.clear();
		// Any earlier no-result view is hidden while the new search runs.
		tvNoResult.setVisibility(View.GONE);
		new GetData().execute();
	}

	private class GetData extends AsyncTask<Void, Void, List<Map>> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the background work, so loading is already
			// set when the next refresh handler checks it.
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected List<Map> doInBackground(Void... params) {
			try {
				// Implementation order: page length, offset, latitude, longitude, key.
				List<NearShopInfo> infos = nb.getNearShopInfos(PAGE, start,
						String.valueOf(SplashActivity.mLatitude),
						String.valueOf(SplashActivity.mLontitude), key);
				if (infos == null || infos.size() == 0) {
					// An empty page returns null, the same as a failure; onPostExecute tells the
					// two cases apart only by start.
					return null;
				}
				return nb.changeNearInfo(infos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Map> result) {
			loading = false;
			tvLoading.setVisibility(View.GONE);
			if (result != null) {
				// changeNearInfo returns every row since the last reload.
				list.clear();
				list.addAll(result);
				// The next offset is the number of rows held. For example, a first page of 10
				// gives start 10; if the next answer holds 20 rows in all, start becomes 20.
				start = list.size();
				lvShopInfo.setVisibility(View.VISIBLE);
			} else if (start == 0) {
				list.clear();
				tvNoResult.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(NearaActivity.this, "没有更多商家了", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			// Called after every fetch, so a pulled footer always stops spinning, even when the
			// fetch came from a header refresh.
			mPullToRefreshView.onFooterRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Counts a visit of the tapped shop; the answer is not used.
	 */
	private class AddVisit extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// The result is ignored and failures are only printed.
				nb.addShopvisit(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (loading) {
			// While a page is loading, the footer is released at once without a new request.
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			new GetData().execute();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header is released at once with a time stamp; the rows change later, when the
		// reload's GetData finishes.
		mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + Common.setLastUpdateTime());
		if (!loading) {
			reload();
		}
	}

	/**
	 * Category popup: each entry opens a new list for its category (NearClickListener also
	 * closes this one).
	 */
	private void showCategeryPop(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.shop_categery_select, null);
		// Focusable is true, and with the background and outside-touchable set below, a touch
		// outside the popup closes it.
		categeryPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		categeryPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		categeryPop.setOutsideTouchable(true);
		// The label shown and the name given to NearClickListener are the same string, so what the
		// user taps is what gets searched.
		setEntry(view, R.id.goods_categery_food, R.id.goods_categery_food_textview, "美食外卖", categeryPop);
		setEntry(view, R.id.goods_categery_send, R.id.goods_categery_send_textview, "生活超市", categeryPop);
		setEntry(view, R.id.goods_categery_flower, R.id.goods_categery_flower_textview, "鲜花配送", categeryPop);
		setEntry(view, R.id.goods_categery_cake, R.id.goods_categery_cake_textview, "蛋糕配送", categeryPop);
		setEntry(view, R.id.goods_categery_fruit, R.id.goods_categery_fruit_textview, "水果配送", categeryPop);
		setEntry(view, R.id.goods_categery_medicine, R.id.goods_categery_medicine_textview, "药品配送", categeryPop);
		categeryPop.showAsDropDown(anchor);
	}

	/**
	 * Sort popup, with the sort names NearShopInforDaoImpl understands.
	 */
	private void showSortPop(View anchor) {
		View view = LayoutInflater.from(this).inflate(R.layout.shop_sort_select, null);
		sortPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		sortPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortPop.setOutsideTouchable(true);
		setEntry(view, R.id.goods_sort_leastdistance, R.id.goods_sort_leastdistance_textview, "离我最近", sortPop);
		setEntry(view, R.id.goods_sort_highestpopularity, R.id.goods_sort_highestpopularity_textview, "人气最高", sortPop);
		setEntry(view, R.id.goods_sort_bestevaluate, R.id.goods_sort_bestevaluate_textview, "评价最高", sortPop);
		setEntry(view, R.id.goods_sort_sendprice, R.id.goods_sort_sendprice_textview, "按上门费", sortPop);
		sortPop.showAsDropDown(anchor);
	}

	/**
	 * The two ids must belong to the inflated popup view, otherwise findViewById returns null
	 * here.
	 */
	private void setEntry(View view, int id, int textId, String name, PopupWindow pop) {
		((TextView) view.findViewById(textId)).setText(name);
		((LinearLayout) view.findViewById(id)).setOnClickListener(new NearClickListener(this, name, pop));
	}

	/**
	 * Locates once more and lists the shops around the device again, undoing a place picked in
	 * ResetLocationActivity.
	 */
	private void returnLocation() {
		// Placeholder text until a fix arrives.
		tvMyLocation.setText("定位中...请稍等");
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceivePoi(BDLocation poiLocation) {
			}

			public void onReceiveLocation(BDLocation location) {
				// A fix without an address is ignored and the client keeps running, so only a fix
				// with an address ends the search.
				if (location == null || location.getAddrStr() == null) {
					return;
				}
				// Stopped after the first usable fix, so each tap asks for one location.
				mLocationClient.stop();
				SplashActivity.mLatitude = location.getLatitude();
				SplashActivity.mLontitude = location.getLongitude();
				SplashActivity.mAddrDetail = location.getAddrStr();
				// mAddr is the street followed by the street number.
				SplashActivity.mAddr = location.getStreet() + location.getStreetNumber();
				// Same city rule as FirstActivity: a district ending in "市" is a city itself.
				if (location.getDistrict() != null && location.getDistrict().endsWith("市")) {
					SplashActivity.mCity = location.getDistrict();
				} else {
					SplashActivity.mCity = location.getCity();
				}
				// Kept in step with mCity, as ResetLocationActivity.confirm does.
				FirstActivity.reSetCity = SplashActivity.mCity;
				tvMyLocation.setText(SplashActivity.mAddrDetail);
				// The list restarts from offset 0 around the new coordinates.
				reload();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll is Baidu's latitude and longitude system; the values go straight into the shared
		// SplashActivity fields.
		option.setCoorType("bd09ll");
		// Addresses are requested because the listener drops any fix without one.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// requestLocation after start asks for a fix now rather than waiting for the client's own
		// timing.
		mLocationClient.requestLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ResetLocationActivity answers RESULT_OK when a new place was confirmed.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			tvMyLocation.setText(SplashActivity.mAddrDetail);
			// GetData reads the shared coordinates when it runs, so this reload uses the confirmed
			// place.
			reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends location callbacks, which would otherwise call reload on a
		// destroyed screen; the popups are closed so their windows do not outlive the activity.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (categeryPop != null && categeryPop.isShowing()) {
			categeryPop.dismiss();
		}
		if (sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
		super.onDestroy();
	}
}
