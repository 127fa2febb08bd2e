/*
 * Home screen where the user can search nearby listings, open one of six category tiles, change
 * the located city and browse a paging ad slider. onCreate wires the views and starts GetAdv.
 * GetAdv's onPostExecute takes the ad list from SplashActivity.advList or, when that is null, from
 * the "AdvInfo" preferences, then posts to setAdvImage. That handler builds one page and one dot
 * per ad, attaches the pager, and starts one thread per ad; each thread downloads the photo and
 * posts it to hanImg, which sets the bitmap and a click handler on the main thread. Most actions
 * are refused with a toast while tvLoadCity is visible, which the code treats as location still in
 * progress.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.jalritro.Bll.AdvBll;
import com.jalritro.Bll.impl.AdvBllImpl;
import com.jalritro.R;
import com.jalritro.entity.Adv;
import com.jalritro.slideimagelayout.FirstPageSlideImageLayout;
import com.jalritro.util.Code;
import com.jalritro.util.Common;
import com.jalritro.xmlparser.AdvXmlParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 首页活动
public class FirstpageActivity extends Activity {

	// 美食外卖、生活超市、鲜花配送、水果配送、药品配送、蛋糕配送
	private LinearLayout linearLayout01, linearLayout02, linearLayout03,
			linearLayout04, linearLayout05, linearLayout06; // 定义整个布局

	private EditText searEditText; // 搜索输入框
	private ImageView cancelImageView; // 删除按钮
	private LocationClient mLocationClient = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until then.
	 */
	private long firstime = 0;

	private ImageView adsImageView = null;
	private AdvBll advBll = null;

	private ViewPager vpSlide = null;
	private AdvXmlParser parser = null;
	private ImageView[] imageCircleViews = null;
	private ViewGroup imageCircleView = null;
	private FirstPageSlideImageLayout slideLayout = null;

	private ArrayList<ImageView> imagePageViews = null;
	/**
	 * Index of the page last reported by onPageSelected; ad clicks read it to pick the Adv.
	 */
	private int pageIndex = 0;
	/**
	 * Number of ads in the slider; it sizes the dot array, the adapter count and the download
	 * loop, so it must be set before setAdvImage runs.
	 */
	private int advLength = 0;

	/**
	 * Container of the slider; shown when there are ads, otherwise hidden in favour of
	 * adsImageView.
	 */
	private RelativeLayout rlSlideAdv = null;

	private String url = "";
	/**
	 * Maps the ad index, as a string, to its photo URL; filled on the main thread in setAdvImage
	 * before the download threads read it.
	 */
	private Map<String, String> currentUrl = new HashMap<String, String>();

	/**
	 * Its text doubles as a mode flag: "搜 索" means search, and the located city name means open
	 * the city picker.
	 */
	public static TextView tvSearch = null; // 定义搜索Button
	public static TextView tvLoadCity = null; // 定位中提示
	public static String searchKey; // 存储搜索关键字

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstpage); // 加载首页布局文件
		// initView must run first, since the listeners below dereference the fields it sets.
		initView(); // 初始化首页组件
		tvSearch = (TextView) this.findViewById(R.id.tvSearch);
		tvLoadCity = (TextView) this.findViewById(R.id.tvLoadCity);

		rlSlideAdv = (RelativeLayout) this.findViewById(R.id.rlSlideAdv);

		Myevent myevent = new Myevent(); // 给组件绑定监听事件

		linearLayout01.setOnClickListener(myevent);
		linearLayout02.setOnClickListener(myevent);
		linearLayout03.setOnClickListener(myevent);
		linearLayout04.setOnClickListener(myevent);
		linearLayout05.setOnClickListener(myevent);
		linearLayout06.setOnClickListener(myevent);

		advBll = new AdvBllImpl();
		// This only warns; the ad task still runs and falls back to cached or static ads.
		if (!Common.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查是否联网", Toast.LENGTH_SHORT).show();
		}
		new GetAdv().execute();

		searEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索输入框的点击事件
				tvSearch.setText("搜 索");
			}
		});
		// 搜索按钮的搜索事件
		searEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// IME_ACTION_SEARCH is the keyboard's search key. Returning false
				// leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searEditText.getText().toString().trim()
							.equals(Code.SHYINVALIDATE)) {
						// Input equal to this code shows a fixed message for a long duration
						// instead of searching.
						Toast.makeText(FirstpageActivity.this,
								Code.CREATEBYSHY, Toast.LENGTH_LONG).show();
					} else {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) searEditText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard before leaving so it does not stay open over the next
						// screen.
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
						// 跳转界面
						Intent intent = new Intent(FirstpageActivity.this,
								NearaActivity.class);
						Bundle bundle = new Bundle();
						// The keyword is kept in the public static searchKey as well as in the bundle.
						searchKey = searEditText.getText().toString().trim();
						bundle.putString("key", searchKey);
						// 标识由首页跳转过来的
						bundle.putString("activity_flag", "1");
						intent.putExtras(bundle);
						// Writes back the trimmed text so the box shows what was searched.
						searEditText.setText(searchKey);
						startActivity(intent);
					}
				}
				// Always false, so the editor's default handling still runs after a search.
				return false;
			}
		});

		// 搜索按钮事件
		tvSearch.setOnClickListener(new OnClickListener() {

			// Any label other than "搜 索" or the city name makes a tap do nothing.
			@Override
			public void onClick(View v) {
				// 判断搜索按钮和定位按钮是否正在更新定位信息
				if (tvSearch.getText().toString().equals("搜 索")) {
					// A visible tvLoadCity means location is still running; searching is refused
					// until it is GONE.
					if (tvLoadCity.getVisibility() == View.GONE) {
						Intent intent = new Intent(FirstpageActivity.this,
								NearaActivity.class);
						Bundle bundle = new Bundle();
						searchKey = searEditText.getText().toString().trim();
						bundle.putString("key", searchKey);
						// 标识由首页跳转过来的
						bundle.putString("activity_flag", "1");
						intent.putExtras(bundle);
						searEditText.setText(searchKey);
						// 当前activity不关闭
						startActivity(intent);
					} else {
						// 定位未完成时
						Toast.makeText(FirstpageActivity.this, "定位中...请稍等",
								Toast.LENGTH_SHORT).show();
					}

				} else if (tvSearch.getText().toString().equals(
						SplashActivity.mCity)) {
					// 定位已经完成
					if (tvLoadCity.getVisibility() == View.GONE) {
						SplashActivity.flag = false; // 标识重新定位城市
						Intent intent = new Intent(FirstpageActivity.this,
								ResetLocationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("key", "first");
						bundle.putString("title", "当前位置");
						// 标识由首页跳转过来的
						bundle.putString("activity_flag", "1");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// 定位未完成时
						Toast.makeText(FirstpageActivity.this, "定位中...请稍等",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		cancelImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) // 清空输入框中的内容
			{
				searEditText.setText("");
			}
		});

		// Static fallback image shown when there are no ads; a tap opens the reward page with the
		// login flag.
		adsImageView = (ImageView) findViewById(R.id.addisplayimg);
		adsImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstpageActivity.this,
						MyRewardActivity.class);
				Bundle bundle = new Bundle();
				// The user counts as logged in when either SplashActivity or MyCityceeaActivity
				// holds a userInfo.
				if (SplashActivity.userInfo == null
						&& MyCityceeaActivity.userInfo == null) {
					// 未登录
					bundle.putString("islogin_flag", "0");
				} else {
					// 登录
					bundle.putString("islogin_flag", "1");
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 获取广告列表
	private class GetAdv extends AsyncTask<Void, Void, List<Adv>> {

		@Override
		protected List<Adv> doInBackground(Void... params) {

			// No work is done here, so onPostExecute receives null and works only from
			// SplashActivity.advList and the stored preferences.
			return null;
		}

		@Override
		protected void onPostExecute(List<Adv> result) {

			// A null advList means no list was handed over, so it is rebuilt from the "AdvInfo"
			// preferences that the branch below writes. With no stored "count" the value is -1, the
			// loop adds nothing and the static ad image is shown instead of the slider.
			if (SplashActivity.advList == null) {
				// Assigned to the shared list, so a later run of this task takes the caching
				// branch instead.
				SplashActivity.advList = new ArrayList<Adv>();
				SharedPreferences sp = getSharedPreferences("AdvInfo",
						Context.MODE_PRIVATE);
				advLength = sp.getInt("count", -1);
				for (int i = 0; i < advLength; i++) {
					Adv adv = new Adv();
					// Missing keys default to "none", so each index up to count still yields one
					// Adv.
					adv.setType(sp.getString("type" + i, "none"));
					adv.setPhoto(sp.getString("photo" + i, "none"));
					adv.setUrl(sp.getString("url" + i, "none"));
					SplashActivity.advList.add(adv);
				}
				if (advLength > 0) {
					setAdvImage.sendMessage(new Message());
				} else {
					adsImageView.setVisibility(View.VISIBLE);
					rlSlideAdv.setVisibility(View.GONE);
				}
			} else if (SplashActivity.advList.size() > 0) {
				try {
					// The stored file is deleted before rewriting; the store then holds count plus
					// one url, type and photo key per index. For example, 3 ads give count=3 with
					// url0 to url2, type0 to type2 and photo0 to photo2.
					File file = new File("/data/data/"
							+ getPackageName() + "/shared_prefs",
							"AdvInfo.xml");
					if (file.exists()) {
						file.delete();
					}
					SharedPreferences sp = getSharedPreferences("AdvInfo",
							Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt("count", SplashActivity.advList.size());
					for (int i = 0; i < SplashActivity.advList.size(); i++) {
						editor.remove("url" + i);
						editor.putString("url" + i,
								SplashActivity.advList.get(i).getUrl());
						editor.remove("type" + i);
						editor.putString("type" + i,
								SplashActivity.advList.get(i).getType());
						editor.remove("photo" + i);
						editor.putString("photo" + i,
								SplashActivity.advList.get(i).getPhoto());
					}
					// commit writes synchronously, so the cache is saved before the slider is
					// built.
					editor.commit();

					rlSlideAdv.setVisibility(View.VISIBLE);
					adsImageView.setVisibility(View.GONE);
					advLength = SplashActivity.advList.size();
					setAdvImage.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				adsImageView.setVisibility(View.VISIBLE);
				rlSlideAdv.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Running index handed to the download threads; starting at -1, the first run gives 0 to
	 * advLength-1, matching the positions in the page list.
	 */
	private int currentIa = -1;

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, the main
	 * thread, and may touch views.
	 */
	private Handler setAdvImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vpSlide = (ViewPager) findViewById(R.id.vpSlide);
			imagePageViews = new ArrayList<ImageView>();
			// Each page starts with a drawable picked by index from the parser's image ids and
			// keeps it until its download arrives.
			parser = new AdvXmlParser(advLength);
			imageCircleViews = new ImageView[advLength];
			imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
			slideLayout = new FirstPageSlideImageLayout(FirstpageActivity.this);
			slideLayout.setCircleImageLayout(advLength);

			for (int i = 0; i < advLength; i++) {
				try {
					url = SplashActivity.advList.get(i).getPhoto();
					// Stored before any thread starts, so no thread reads a missing index.
					currentUrl.put(String.valueOf(i), url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				imagePageViews.add(slideLayout.getSlideImageLayout(
						getResources().getDrawable(
								parser.getSlideImages()[i]),
						SplashActivity.advList));
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
				// Each dot is wrapped at 10 by 10 and added in ad order, so dot i matches page i.
				imageCircleView.addView(slideLayout.getLinearLayout(
						imageCircleViews[i], 10, 10));
			}

			// The adapter is set only after every page view exists, since instantiateItem reads
			// imagePageViews directly.
			vpSlide.setAdapter(new SlideImageAdapter());
			vpSlide.setOnPageChangeListener(new ImagePageChangeListener());

			for (int i = 0; i < advLength; i++) {
				currentIa += 1;
				Runnable runnable = new downLoadImage(currentIa);
				// One thread per ad; results can arrive in any order, and msg.what carries the
				// index back.
				new Thread(runnable).start();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Downloads one ad photo off the main thread and passes the bitmap to hanImg in a Bundle under
	 * "bit", with the ad index in what.
	 */
	class downLoadImage implements Runnable {
		int mCurrentIa = -1;

		public downLoadImage(int currentIa) {
			mCurrentIa = currentIa;
		}

		public void run() {
			Bitmap bit = Common.getBitmap(currentUrl
					.get(String.valueOf(mCurrentIa)), FirstpageActivity.this);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putParcelable("bit", bit);
			msg.setData(bundle);
			msg.what = mCurrentIa;
			hanImg.sendMessage(msg);
		}
	}

	private Handler hanImg = new Handler() {
		public void handleMessage(Message msg) {

			Bitmap newBit = msg.getData().getParcelable("bit");

			// FIT_XY stretches the photo to the page bounds.
			imagePageViews.get(msg.what).setScaleType(ScaleType.FIT_XY);
			imagePageViews.get(msg.what).setImageBitmap(newBit);

			imagePageViews.get(msg.what).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The Adv comes from pageIndex, the selected page, not from msg.what;
							// the page a user taps is the one being shown.
							Adv adv = SplashActivity.advList.get(pageIndex);
							// Type "1" routes inside the app: "推荐" opens the reward page, "金币" the
							// coin page, and any other text is searched as a keyword. Type "2"
							// opens url in WebPageActivity, and "0" opens ShopHomeaActivity with
							// url as the shop uid. An empty url or any other type does nothing.
							if (adv.getType().equals("1")) {
								if (adv.getUrl().length() != 0) {
									if (adv.getUrl().equals("推荐")) {
										Intent intent = new Intent(
												FirstpageActivity.this,
												MyRewardActivity.class);
										Bundle bundle = new Bundle();
										if (SplashActivity.userInfo == null
												&& MyCityceeaActivity.userInfo == null) {
											// 未登录
											bundle.putString("islogin_flag",
													"0");
										} else {
											// 登录
											bundle.putString("islogin_flag",
													"1");
										}
										intent.putExtras(bundle);
										startActivity(intent);
									} else if (adv.getUrl().equals("金币")) {
										Intent intent = new Intent(
												FirstpageActivity.this,
												MyIconActivity.class);
										Bundle bundle = new Bundle();
										if (MyCityceeaActivity.userInfo != null) {
											// 登录
											bundle.putSerializable(
													"islogin_flag", "1");
										} else {
											// 未登录
											bundle.putSerializable(
													"islogin_flag", "0");
										}
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												FirstpageActivity.this,
												NearaActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("key", adv.getUrl());
										bundle.putString("activity_flag", "1");
										intent.putExtras(bundle);
										startActivity(intent);
									}

								}
							} else if (adv.getType().equals("2")) {
								if (adv.getUrl().length() != 0) {
									Intent intent = new Intent(
											FirstpageActivity.this,
											WebPageActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("url", adv.getUrl());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} else if (adv.getType().equals("0")) {
								if (adv.getUrl().length() != 0) {
									Intent intent = new Intent(
											FirstpageActivity.this,
											ShopHomeaActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("uid", adv.getUrl());
									bundle.putString("flag", "");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}

						}
					});

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Resets the label to the city each time the screen returns, so the button stays in city
		// mode until the edit box is tapped.
		tvSearch.setText(SplashActivity.mCity);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 初始化组件
	private void initView() {
		linearLayout01 = (LinearLayout) findViewById(R.id.fp_food_IV);
		linearLayout02 = (LinearLayout) findViewById(R.id.fp_goods_IV);
		linearLayout03 = (LinearLayout) findViewById(R.id.fp_teacher_IV);
		linearLayout04 = (LinearLayout) findViewById(R.id.fp_service_IV);
		linearLayout05 = (LinearLayout) findViewById(R.id.fp_expressage_IV);
		linearLayout06 = (LinearLayout) findViewById(R.id.fp_cake_IV);
		cancelImageView = (ImageView) findViewById(R.id.fp_cancel);
		searEditText = (EditText) findViewById(R.id.fp_search_et);
	}

	// 给组件绑定监听事件
	private class Myevent implements OnClickListener {
		@Override
		public void onClick(View v) {
			// All six tiles share this check; while location is running, a toast is shown instead.
			if (tvLoadCity.getVisibility() == View.GONE) {
				// 美食外卖
				if (v.getId() == R.id.fp_food_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "美食外卖");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 生活超市
				else if (v.getId() == R.id.fp_goods_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "生活超市");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 鲜花配送
				else if (v.getId() == R.id.fp_teacher_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "鲜花配送");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 水果配送
				else if (v.getId() == R.id.fp_service_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "水果配送");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 药品配送
				else if (v.getId() == R.id.fp_expressage_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "药品配送");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 蛋糕配送
				else if (v.getId() == R.id.fp_cake_IV) {
					Intent intent = new Intent(FirstpageActivity.this,
							NearaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "蛋糕配送");
					bundle.putString("activity_flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				// 定位未完成时
				Toast.makeText(FirstpageActivity.this, "定位中...请稍等",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			// Two back presses within 2000 ms exit. With firstime 0, a press at 10000 shows the
			// toast and stores 10000; a press at 11500 (gap 1500) finishes and ends the process,
			// while a press at 13000 would show the toast again.
			if (secondtime - firstime > 2000) {
				Toast.makeText(FirstpageActivity.this, "再按一次返回键退出",
						Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
				// Returning true consumes the first press so the activity stays open.
				return true;
			} else {
				finish();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// advLength is read on each call, so the page count follows whatever value it holds.
			return advLength;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		/**
		 * Pages are prebuilt and kept in imagePageViews; destroying only detaches a view, and
		 * instantiateItem reattaches the same one.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			return imagePageViews.get(position);
		}

	}

	private class ImagePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Ad clicks read pageIndex to choose which Adv to open.
			pageIndex = arg0;
			slideLayout.setPageIndex(arg0);
			// As a result, the selected dot gets dot_selected and every other dot gets dot_none.
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[arg0]
						.setBackgroundResource(R.drawable.dot_selected);
				if (arg0 != i) {
					imageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_none);
				}
			}

		}

	}
}
