/*
 * Lists popular products around the coordinates stored in SplashActivity. A GetHot task fetches
 * them through NearShopInforDao and refills a set of parallel lists that CakeAdapter draws.
 * Tapping a product passes every field of its Hot to DetailedInformationActivity. When
 * ResetLocationActivity answers RESULT_OK, the location label is refreshed and the fetch runs
 * again.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.R;
import com.jalritro.adapter.CakeAdapter;
import com.jalritro.entity.Hot;
import com.jalritro.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门商品
 * Content of the "near" tab and of the Nearby row of FirstActivity: the popular products around
 * SplashActivity.mLatitude/mLontitude. A product opens DetailedInformationActivity.
 */
public class GotoActivity extends Activity {

	private GridView gvCake;
	private TextView tvMyLocation;
	private TextView tvLoading;
	private TextView tvNoResult;
	private LinearLayout llResetLocation;
	private NearShopInforDao nd = new NearShopInforDaoImpl();
	/**
	 * Kept so a tapped grid position can be mapped back to its full Hot; its index matches the
	 * parallel lists.
	 */
	private List<Hot> hots = new ArrayList<Hot>();
	// Parallel lists for CakeAdapter, in the order of hots.
	private List<String> names = new ArrayList<String>();
	private List<String> photos = new ArrayList<String>();
	private List<String> visitcounts = new ArrayList<String>();
	private List<String> prices = new ArrayList<String>();
	private List<String> categories = new ArrayList<String>();
	/**
	 * Built once over these same list objects; refreshes clear and refill them in place and then
	 * notify, so the lists must never be replaced.
	 */
	private CakeAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_stuff);
		gvCake = (GridView) findViewById(R.id.gvCake);
		tvMyLocation = (TextView) findViewById(R.id.hot_mylocation_textview);
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		tvNoResult = (TextView) findViewById(R.id.tvNoResult);
		llResetLocation = (LinearLayout) findViewById(R.id.hot_resetlocation_linearlayout);

		// The label is read once here and again after a location reset.
		tvMyLocation.setText(SplashActivity.mAddrDetail);
		adapter = new CakeAdapter(this, names, photos, visitcounts, prices, categories);
		gvCake.setAdapter(adapter);

		gvCake.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes hots directly, because the grid rows were filled from hots
				// in the same order.
				Hot h = hots.get(position);
				Intent intent = new Intent(GotoActivity.this, DetailedInformationActivity.class);
				// Each extra is the matching Hot getter value stored under a key with the same
				// name.
				Bundle bd = new Bundle();
				bd.putString("name", h.getName());
				bd.putString("unit", h.getUnit());
				bd.putString("shop_name", h.getShop_name());
				bd.putString("price", h.getPrice());
				bd.putString("disa_price", h.getDisa_price());
				bd.putString("visitcount", h.getVisitcount());
				bd.putString("mapx", h.getMapx());
				bd.putString("mapy", h.getMapy());
				bd.putString("content", h.getContent());
				bd.putString("radius", h.getRadius());
				bd.putString("sendtimeh", h.getSendtimeh());
				bd.putString("sendtimem", h.getSendtimem());
				bd.putString("lessmoney", h.getLessmoney());
				bd.putString("takeawaypay", h.getTakeawaypay());
				bd.putString("synopsis", h.getSynopsis());
				bd.putString("photo", h.getPhoto());
				bd.putString("category", h.getCategory());
				bd.putString("web_id", h.getWeb_id());
				bd.putString("sid", h.getSid());
				bd.putString("uid", h.getUid());
				bd.putString("gatheringfunction", h.getGatheringfunction());
				bd.putString("tlogo", h.getTlogo());
				bd.putString("tel", h.getTel());
				intent.putExtras(bd);
				startActivity(intent);
			}
		});

		llResetLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GotoActivity.this, ResetLocationActivity.class);
				Bundle b = new Bundle();
				// ResetLocationActivity reads only "title" from these extras.
				b.putString("key", "hot");
				b.putString("title", "当前位置");
				b.putString("activity_flag", "1");
				intent.putExtras(b);
				// Request code 0 is the one onActivityResult looks for.
				startActivityForResult(intent, 0);
			}
		});

		// A missing network only shows a warning; the fetch still runs, fails, and ends on the
		// no-result view.
		if (!Common.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查是否联网", Toast.LENGTH_SHORT).show();
		}
		new GetHot().execute();
	}

	private class GetHot extends AsyncTask<Void, Void, List<Hot>> {

		@Override
		protected List<Hot> doInBackground(Void... params) {
			try {
				// getHotInfo takes x (longitude) first, then y (latitude).
				return nd.getHotInfo(String.valueOf(SplashActivity.mLontitude),
						String.valueOf(SplashActivity.mLatitude));
			} catch (Exception e) {
				e.printStackTrace();
				// A failure is treated the same as an empty answer: onPostExecute shows
				// tvNoResult.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Hot> result) {
			// The loading label is hidden in every outcome.
			tvLoading.setVisibility(View.GONE);
			// Everything is cleared first, so a repeated fetch replaces the grid instead of adding
			// to it, and an empty answer leaves the grid empty.
			hots.clear();
			names.clear();
			photos.clear();
			visitcounts.clear();
			prices.clear();
			categories.clear();
			if (result != null && result.size() > 0) {
				tvNoResult.setVisibility(View.GONE);
				for (Hot h : result) {
					hots.add(h);
					names.add(h.getName());
					photos.add(h.getPhoto());
					visitcounts.add(h.getVisitcount());
					prices.add(h.getPrice());
					categories.add(h.getCategory());
				}
			} else {
				tvNoResult.setVisibility(View.VISIBLE);
			}
			// Called in both branches, so a grid that has been emptied is redrawn too.
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ResetLocationActivity answers RESULT_OK when a new place was confirmed.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			tvMyLocation.setText(SplashActivity.mAddrDetail);
			// Shown again because onPostExecute hides it when the fetch finishes.
			tvLoading.setVisibility(View.VISIBLE);
			new GetHot().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As a tab, back would finish the tab host too; FirstActivity swallows back, so does this.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return true;
		}
		// When there is no tab host parent, back behaves as usual.
		return super.onKeyDown(keyCode, event);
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
}
