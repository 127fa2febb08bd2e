/*
 * Robolectric tests that drive the shop screens end to end through AppDriver: home adverts, the
 * nearby shop list and its popups, hot products, product detail, the change of location and the
 * advert web page. Each test starts from setUp, which starts the test server, logs in and clears
 * the SplashActivity and Code statics the screens read. The helpers open a screen, wait until its
 * loading views are gone, and read rows, texts and started intents. Location is kept in
 * SplashActivity statics, so tearDown puts back the latitude and longitude that setUp saved.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalritro.Bll.impl.AdvBllImpl;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.activity.DetailedInformationActivity;
import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.FirstpageActivity;
import com.jalritro.activity.GotoActivity;
import com.jalritro.activity.MyIconActivity;
import com.jalritro.activity.MyRewardActivity;
import com.jalritro.activity.NearaActivity;
import com.jalritro.activity.ResetLocationActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.activity.WebPageActivity;
import com.jalritro.adapter.NearAdapter;
import com.jalritro.entity.Hot;
import com.jalritro.entity.NearShopInfo;
import com.jalritro.util.Code;
import com.jalritro.util.DistanceUtil;
import com.baidu.mapapi.map.MapView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home adverts, nearby shops, hot products, product detail, change of location, advert web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

	/** The location in use before a test, given back after it (the app keeps it in statics). */
	private double lat, lng;

	/**
	 * Saves the static location before anything else runs, so tearDown can put it back even when a
	 * test moves it. The statics are reset after the server and login so that every test starts
	 * with no advert list, no city and the saved-first-fix flag set.
	 */
	@Before
	public void setUp() throws Exception {
		lat = SplashActivity.mLatitude;
		lng = SplashActivity.mLontitude;
		AppDriver.server();
		AppDriver.login(null, null);
		// A fresh launch: the first fix is saved, nothing located or fetched yet.
		Code.COUNT = 0;
		SplashActivity.flag = true;
		SplashActivity.advList = null;
		SplashActivity.mCity = "";
	}

	/**
	 * Only the location is restored. The other statics are reset again by the next setUp.
	 */
	@After
	public void tearDown() {
		SplashActivity.mLatitude = lat;
		SplashActivity.mLontitude = lng;
	}

	/** The home tab as the splash leaves it: FirstActivity with its first tab, once the city is located. */
	private static FirstpageActivity home() {
		// Opening FirstActivity through AppDriver builds the tab host. The home page is its first
		// tab, read back through AppDriver.tab.
		FirstActivity first = AppDriver.open(FirstActivity.class);
		return located((FirstpageActivity) AppDriver.tab(first));
	}

	private static FirstpageActivity located(FirstpageActivity home) {
		// The city label stays visible until a location has been turned into a city. Once it is
		// GONE, tvSearch holds the city and the lists can use the location.
		AppDriver.waitFor("the city", () -> FirstpageActivity.tvLoadCity.getVisibility() == View.GONE);
		return home;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Reads the last intent started from the given activity, checks that it targets cls, then
		// opens it. startedTo does the same checks but does not open the intent.
		Intent next = AppDriver.started(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return cls.cast(AppDriver.open(next));
	}

	private static Intent startedTo(Activity from, Class<?> cls) {
		Intent next = AppDriver.started(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The nearby list once loaded: the rows' shop names. */
	private static String rows(NearaActivity list) {
		// Waits for tvLoading to go, then lets the driver run 300 more. Each row is built with
		// getView(i, null, lv), so every adapter position is read, not only the rows laid out on
		// screen.
		AdapterView<?> lv = list.findViewById(R.id.lvShopInfo);
		AppDriver.waitFor("the shops", () -> list.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
		AppDriver.run(300);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Each name is followed by a comma, so one shop gives "name," and an empty list gives
			// "".
			sb.append(((TextView) row.findViewById(R.id.shopname_tv)).getText()).append(",");
		}
		return sb.toString();
	}

	/** The status a shop open 0:00-24:00 (open) or 0:00-0:00 (resting) shows in the list now. */
	private static String restingNow() {
		// At 00:xx the hour is 0 and the open status is returned. At any other hour, for example
		// 13:xx, the resting status is returned.
		return new Date().getHours() == 0 ? "营业中" : "休息中";
	}

	private static ViewPager slider(FirstpageActivity home, int ads) {
		ViewPager vp = home.findViewById(R.id.vpSlide);
		// Both the pager's adapter and the indicator dots under it must reach the advert count, so
		// a half-built slider is not taken as ready.
		AppDriver.waitFor(ads + " adverts", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == ads
				&& ((ViewGroup) home.findViewById(R.id.layout_circle_images)).getChildCount() == ads);
		// Page views get their click listeners only once their pictures are set. The count check
		// makes an empty pager keep the wait going instead of passing vacuously.
		AppDriver.waitFor("the advert pictures", () -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				if (!vp.getChildAt(i).hasOnClickListeners()) {
					return false;
				}
			}
			return vp.getChildCount() > 0;
		});
		return vp;
	}

	/** Taps the advert on page i (the tap opens the page shown). */
	private static Intent tapAdvert(FirstpageActivity home, ViewPager vp, int i) {
		// Passing false switches page without smooth scrolling, and idle lets the switch settle
		// before the click.
		vp.setCurrentItem(i, false);
		AppDriver.idle();
		// The first child is clicked whatever page is current. Which screen opens is read from the
		// intent started afterwards.
		vp.getChildAt(0).performClick();
		return AppDriver.started(home);
	}

	@Test
	public void homeAdvertsOfTheLocatedAreaOpenWhatTheirTypeSays() {
		// The area a previous run located (FirstActivity keeps it), which the splash asks adverts for.
		RuntimeEnvironment.getApplication().getSharedPreferences("Address", Context.MODE_PRIVATE).edit()
				.putString("province", "江苏").putString("city", "苏州").putString("district", "工业园区").commit();
		Activity splash = AppDriver.open(SplashActivity.class);
		FirstActivity first = follow(splash, FirstActivity.class);
		FirstpageActivity home = located((FirstpageActivity) AppDriver.tab(first));
		ViewPager vp = slider(home, 3);
		// With adverts in the slider, the static picture stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.addisplayimg).getVisibility());
		AppDriver.shot(home, "shop-1-home-adverts");

		// Page 0 opens a shop page with uid 1001 and an empty flag. Page 1 opens the gold screen
		// with islogin_flag "0". Page 2 opens the web page with its url. Each type of advert leads
		// to a different screen.
		Intent shop = tapAdvert(home, vp, 0);
		assertEquals(ShopHomeaActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1001", shop.getStringExtra("uid"));
		assertEquals("", shop.getStringExtra("flag"));
		Intent gold = tapAdvert(home, vp, 1);
		assertEquals(MyIconActivity.class.getName(), gold.getComponent().getClassName());
		assertEquals("0", gold.getStringExtra("islogin_flag"));
		Intent web = tapAdvert(home, vp, 2);
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example/", web.getStringExtra("url"));
	}

	@Test
	public void categoryAndSearchListNearbyShopsReListedByThePopups() throws Exception {
		FirstpageActivity home = home();
		home.findViewById(R.id.fp_cake_IV).performClick();
		NearaActivity cakes = follow(home, NearaActivity.class);
		assertEquals("甜心蛋糕坊,", rows(cakes));
		String text = AppDriver.texts(cakes);
		// The cake row of 甜心蛋糕坊 shows as open, 923米 away, with a minimum order of 50 and a
		// delivery fee of 8.
		assertTrue(text, text.contains("蛋糕配送 | ") && text.contains("甜心蛋糕坊 | 营业中 | 923米 | 起送价:￥ | 50 | 配送费:￥ | 8"));
		AppDriver.shot(cakes, "shop-2-nearby-cakes");

		// Category popup: flowers; the list it leaves closes.
		cakes.findViewById(R.id.categery_imgbutton).performClick();
		// The popup is not part of the activity's views, so it is fetched from the application
		// shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.goods_categery_flower).performClick();
		// Choosing a category finishes the current list and starts a new NearaActivity, instead of
		// reloading the one on screen.
		assertTrue(cakes.isFinishing());
		NearaActivity flowers = follow(cakes, NearaActivity.class);
		assertEquals("花语鲜花店,", rows(flowers));
		assertTrue(AppDriver.texts(flowers).contains("花语鲜花店 | " + restingNow()));

		// Sort popup: best comments first, all categories.
		flowers.findViewById(R.id.sort_imgbutton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.goods_sort_bestevaluate).performClick();
		NearaActivity best = follow(flowers, NearaActivity.class);
		// Sorting by best comments lists all six shops. The second row, 苏城小厨, is the one tapped
		// below.
		assertEquals("甜心蛋糕坊,苏城小厨,鲜果园,花语鲜花店,邻里便利店,康宁大药房,", rows(best));
		AppDriver.shot(best, "shop-2-nearby-best");

		// A shop opens its page with the extras it reads, and counts a visit.
		AdapterView<?> lv = best.findViewById(R.id.lvShopInfo);
		// Position 1 is 苏城小厨 in this order. Its page opens with uid 1001, the same shop the first
		// advert opens.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent shop = startedTo(best, ShopHomeaActivity.class);
		assertEquals("1001", shop.getStringExtra("uid"));
		assertEquals("", shop.getStringExtra("flag"));
		// The visit is counted asynchronously, so the test polls the list until the count reaches
		// 129.
		AppDriver.waitFor("the visit", () -> visits("苏城小厨") == 129);

		// The search box: a dish finds its shop.
		EditText search = home.findViewById(R.id.fp_search_et);
		// The search uses the home page, which is still alive under the lists it started. tvSearch
		// is a static field on FirstpageActivity and acts as the search button here.
		search.performClick();
		search.setText("红烧肉");
		FirstpageActivity.tvSearch.performClick();
		NearaActivity found = follow(home, NearaActivity.class);
		// The typed dish reaches the list as the "key" extra, and only the shop that sells it is
		// listed.
		assertEquals("红烧肉", found.getIntent().getStringExtra("key"));
		assertEquals("苏城小厨,", rows(found));
	}

	/** A shop's visit count, as the nearby list reports it (NearShopInfo.number). */
	private static int visits(String name) {
		try {
			// Reads the first ten shops from offset 0 around 31.2990, 120.5853 with no key. That
			// page holds all six shops, so any of them can be found here.
			for (NearShopInfo n : new NearShopInforDaoImpl().getNearShopInfos(10, 0, "31.2990", "120.5853", "")) {
				if (n.getWeb_name().equals(name)) {
					return n.getNumber();
				}
			}
		} catch (Exception e) {
			// A failing query fails the test at once instead of counting as "not found".
			throw new AssertionError(e);
		}
		// -1 never equals a real count, so a shop missing from the page keeps waitFor polling.
		return -1;
	}

	/** The hot products from the Nearby row of the tab host. */
	private static GotoActivity hotProducts() {
		FirstActivity first = AppDriver.open(FirstActivity.class);
		located((FirstpageActivity) AppDriver.tab(first));
		// radio_button1 on the tab host starts GotoActivity, which shows the hot products.
		first.findViewById(R.id.radio_button1).performClick();
		GotoActivity hot = follow(first, GotoActivity.class);
		AppDriver.waitFor("the hot products", () -> hot.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
		AppDriver.run(300);
		return hot;
	}

	@Test
	public void nearbyRowShowsHotProductsThatOpenTheirDetail() {
		GotoActivity hot = hotProducts();
		AdapterView<?> grid = hot.findViewById(R.id.gvCake);
		// All twelve hot products are in the grid. Position 1 is 水果蛋糕 at ￥128 with popularity 47,
		// matching the order of the texts.
		assertEquals(12, grid.getAdapter().getCount());
		String text = AppDriver.texts(hot);
		assertTrue(text, text.contains("红烧肉 | ￥28 | 人气:56 | 水果蛋糕 | ￥128 | 人气:47"));
		AppDriver.shot(hot, "shop-3-hot-products");

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = startedTo(hot, DetailedInformationActivity.class);
		assertEquals("水果蛋糕", detail.getStringExtra("name"));
		assertEquals("甜心蛋糕坊", detail.getStringExtra("shop_name"));
		// The detail screen gets the product's web_id, shop sid, owner uid and map coordinates
		// through these extras.
		assertEquals("8", detail.getStringExtra("web_id"));
		assertEquals("3", detail.getStringExtra("sid"));
		assertEquals("1003", detail.getStringExtra("uid"));
		assertEquals("31.3050", detail.getStringExtra("mapy"));
	}

	@Test
	public void productDetailCountsTheVisitAndOpensTheShop() throws Exception {
		GotoActivity hot = hotProducts();
		AdapterView<?> grid = hot.findViewById(R.id.gvCake);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		DetailedInformationActivity detail = follow(hot, DetailedInformationActivity.class);
		String text = AppDriver.texts(detail);
		// The detail shows the price ￥128, the price ￥158 and popularity 47, the value taken from
		// the hot list before this visit.
		assertTrue(text, text.contains("水果蛋糕(个) | ￥128 | ￥158 | 人气47 | 8寸鲜奶水果 | 甜心蛋糕坊 | 距离:"));
		assertTrue(text, text.contains("5公里 | 送达时间: | 30分钟 | 起送价: | 50元 | 上门费: | 8元"));
		AppDriver.shot(detail, "shop-4-product-detail");
		// count stays 0 if web_id 8 is missing, which makes the assertion below fail.
		int count = 0;
		for (Hot h : new NearShopInforDaoImpl().getHotInfo("120.5853", "31.2990")) {
			if (h.getWeb_id().equals("8")) {
				count = Integer.parseInt(h.getVisitcount());
			}
		}
		// The hot list showed 47 before the detail opened. Opening it added one visit, which gives
		// 48.
		assertEquals(48, count);

		detail.findViewById(R.id.llEnterShop).performClick();
		Intent enter = startedTo(detail, ShopHomeaActivity.class);
		assertEquals("1003", enter.getStringExtra("uid"));
		// Both buttons open the same shop, uid 1003. The flag tells entering the shop
		// ("enterShop") from buying this product ("hotShoping"), and only the buy intent carries
		// web_id 8.
		assertEquals("enterShop", enter.getStringExtra("flag"));
		detail.findViewById(R.id.llHotShoping).performClick();
		Intent buy = startedTo(detail, ShopHomeaActivity.class);
		assertEquals("1003", buy.getStringExtra("uid"));
		assertEquals("8", buy.getStringExtra("web_id"));
		assertEquals("hotShoping", buy.getStringExtra("flag"));
	}

	@Test
	public void aPlaceChosenOnResetLocationIsWhereShopsAreListedFrom() {
		FirstpageActivity home = home();
		// The located city appears on tvSearch, and tapping it opens the change of location
		// screen.
		assertEquals("苏州市", FirstpageActivity.tvSearch.getText().toString());
		FirstpageActivity.tvSearch.performClick();
		ResetLocationActivity reset = follow(home, ResetLocationActivity.class);
		assertTrue(AppDriver.texts(reset).contains("当前位置"));
		((EditText) reset.findViewById(R.id.resetlocation_address_edittext)).setText("独墅湖图书馆");
		reset.findViewById(R.id.resetlocation_locationsearch).performClick();
		// The map goes to the place found, and its centre is the place picked.
		MapView map = reset.findViewById(R.id.resetlocation_mapview);
		// 31299000 is latitude 31.2990 in millionths of a degree. The wait ends once the map
		// centre has moved more than 100 of those away from it, which means the search found a
		// place.
		AppDriver.waitFor("the place", () -> Math.abs(map.getMapCenter().getLatitudeE6() - 31299000) > 100);
		AppDriver.run(300);
		AppDriver.shot(reset, "shop-5-reset-location");
		double oldLat = SplashActivity.mLatitude;
		reset.findViewById(R.id.resetlocation_confirm_button).performClick();
		assertTrue(reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// The new latitude must differ from the old one by more than 1e-9.
		assertNotEquals(oldLat, SplashActivity.mLatitude, 1e-9);
		// The centre's E6 latitude divided by 1e6 gives degrees. The 1e-5 tolerance is one more
		// decimal than the map's six-decimal precision allows.
		assertEquals(map.getMapCenter().getLatitudeE6() / 1e6, SplashActivity.mLatitude, 1e-5);
		// The city label is unchanged, because the chosen place is still in 苏州.
		assertEquals("苏州市", FirstpageActivity.tvSearch.getText().toString());

		// The list's distances are now from the chosen place.
		home.findViewById(R.id.fp_cake_IV).performClick();
		NearaActivity cakes = follow(home, NearaActivity.class);
		rows(cakes);
		// Computes the expected distance from the shop's coordinates to the chosen place and
		// formats it as the row shows it. For example, 1234 m gives 1234/100=12, then 1.2公里; 923 m
		// stays 923米.
		long m = Math.round(DistanceUtil.gps2m(31.3050, 120.5920, SplashActivity.mLatitude, SplashActivity.mLontitude));
		String shown = m >= 1000 ? (m / 100 / 10.0) + "公里" : m + "米";
		assertEquals(shown, ((TextView) cakes.findViewById(R.id.shopdstatus_tv)).getText().toString());
		// Checks that the row no longer shows the distance from the first location.
		assertNotEquals("923米", shown);
	}

	@Test
	public void advertWebPageLoadsItsUrlAndAShopLinkOpensTheShop() {
		// Adverts as the splash fetched them for a place with none of its own: the nationwide ones,
		// the reward page's and a web page.
		SplashActivity.advList = new AdvBllImpl().getAdv("", "", "", "0");
		FirstpageActivity home = home();
		ViewPager vp = slider(home, 2);
		Intent reward = tapAdvert(home, vp, 0);
		assertEquals(MyRewardActivity.class.getName(), reward.getComponent().getClassName());
		assertEquals("0", reward.getStringExtra("islogin_flag"));
		// The web page advert is opened here rather than only checked, so its WebView and client
		// can be driven.
		WebPageActivity page = (WebPageActivity) AppDriver.open(tapAdvert(home, vp, 1));
		WebView web = page.findViewById(R.id.wvWeb);
		assertEquals("http://www.portal.example/", shadowOf(web).getLastLoadedUrl());
		AppDriver.shot(page, "shop-6-web-page");

		// Calls the page's WebViewClient directly with a shop link. The uid in the query string,
		// 1005, becomes the shop intent's uid, and its flag is empty.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/shop.html?uid=1005");
		Intent shop = startedTo(page, ShopHomeaActivity.class);
		assertEquals("1005", shop.getStringExtra("uid"));
		assertEquals("", shop.getStringExtra("flag"));
	}

	// ---- rules the jobs rest on

	@Test
	public void homeWithoutAnyAdvertShowsTheStaticPictureWhichOpensRewards() {
		// No adverts handed over by the splash and none cached (G2): no slider, the static picture.
		FirstpageActivity home = home();
		// advList is null from setUp, so after loading the home page falls back to the static
		// picture and hides the slider.
		AppDriver.run(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.addisplayimg).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rlSlideAdv).getVisibility());
		home.findViewById(R.id.addisplayimg).performClick();
		assertEquals("0", startedTo(home, MyRewardActivity.class).getStringExtra("islogin_flag"));
	}

	@Test
	public void nearbyListPagesByLengthAndOffsetAndIsEmptyFarAway() throws Exception {
		// The implementation's order (G16): length, offset, latitude, longitude, key.
		List<NearShopInfo> page = new NearShopInforDaoImpl().getNearShopInfos(2, 2, "31.2990", "120.5853", "");
		assertEquals(2, page.size());
		assertEquals("甜心蛋糕坊", page.get(0).getWeb_name());
		assertEquals("花语鲜花店", page.get(1).getWeb_name());

		// More from a list that has all: nothing more.
		FirstpageActivity home = home();
		home.findViewById(R.id.fp_food_IV).performClick();
		NearaActivity food = follow(home, NearaActivity.class);
		assertEquals("苏城小厨,", rows(food));
		// A null argument is accepted here. Asking for more when the food list already holds its
		// only shop ends in the "no more shops" toast.
		food.onFooterRefresh(null);
		AppDriver.waitFor("the answer", () -> "没有更多商家了".equals(ShadowToast.getTextOfLatestToast()));

		// Far from every shop: none.
		SplashActivity.mLatitude = 39.9150;
		SplashActivity.mLontitude = 116.4040;
		home.findViewById(R.id.fp_food_IV).performClick();
		NearaActivity none = follow(home, NearaActivity.class);
		assertEquals("", rows(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoResult).getVisibility());
	}

	@Test
	public void homeShowsTheCityOfAGpsFixAndLocatesOnlyWhileShown() {
		// The tab host built as AppDriver.open does, kept at hand to pause and resume it.
		ActivityController<FirstActivity> tabs = Robolectric.buildActivity(FirstActivity.class);
		// Only create runs here. The home tab is built before start so the property below is in
		// place before any location is reported.
		FirstActivity first = tabs.create().get();
		try {
			System.setProperty("stub.location.type", "61");
			FirstpageActivity home = (FirstpageActivity) AppDriver.tab(first);
			tabs.start().postCreate(null).resume().visible();
			located(home);
			assertEquals("苏州市", FirstpageActivity.tvSearch.getText().toString());
			// A usable fix stops the location client once the city is known.
			assertFalse(first.mLocationClient.isStarted());

			// A failed fix (167) is passed over: locating goes on while the tabs show and stops when they are left.
			System.setProperty("stub.location.type", "167");
			// Pausing and resuming restarts locating. With fix type 167 the client stays started
			// after the extra run instead of stopping.
			tabs.pause().resume();
			AppDriver.waitFor("locating", () -> first.mLocationClient.isStarted());
			AppDriver.run(300);
			assertTrue(first.mLocationClient.isStarted());
			tabs.pause();
			// Leaving the tabs stops the client even though no usable fix has arrived.
			assertFalse(first.mLocationClient.isStarted());

			// Back on the tabs, the network fix is located again.
			System.clearProperty("stub.location.type");
			// Clearing the label makes the wait below pass only once a new fix has written the
			// city again.
			FirstpageActivity.tvSearch.setText("");
			tabs.resume();
			AppDriver.waitFor("the city again", () -> "苏州市".equals(FirstpageActivity.tvSearch.getText().toString()));
		} finally {
			// Clears the property and tears down the controller even if an assertion failed, so
			// the running client and the property do not carry into later tests.
			System.clearProperty("stub.location.type");
			tabs.pause().stop().destroy();
		}
	}

	@Test
	public void nearbyRowOfAShopOpenPastMidnightAndOfOneWithAnEmptyLogo() {
		// Hours that run past midnight and take in the present hour: from an hour ago to two hours ago,
		// or before two o'clock from two hours on to the hour after.
		int h = new Date().getHours();
		// For example, at 14:xx start is 13 and stop is 12: the hours run 13:00 past midnight to
		// 12:00 and include 14. At 01:xx start is 3 and stop is 2, which includes 1. At 00:xx
		// start is 2 and stop is 1, which includes 0.
		int start = h >= 2 ? h - 1 : h + 2;
		NearShopInfo late = new NearShopInfo();
		late.setUid(1009);
		late.setSid(9);
		late.setWeb_name("夜宵小馆");
		late.setCategory(1);
		late.setHour_start(start);
		late.setHour_stop(start - 1);
		late.setTlogo("");
		late.setLessmoney("20");
		late.setTakeawaypay("5");
		late.setDistance(500);
		// maps is static, so it is cleared before the call to keep rows left by other lists from
		// being in front of this shop at index 0, and after it to keep this shop out of later
		// lists.
		NearShopInforDaoImpl.maps.clear();
		List<Map> rows = new NearShopInforDaoImpl().changeNearInfo(Arrays.asList(late));
		NearShopInforDaoImpl.maps.clear();
		assertEquals("营业中", rows.get(0).get("shopstatus"));

		// The list draws a row whose logo is empty, with its texts.
		rows.get(0).put("shop_logo", "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View row = new NearAdapter(activity, rows).getView(0, null, new ListView(activity));
		assertEquals("夜宵小馆", ((TextView) row.findViewById(R.id.shopname_tv)).getText().toString());
		// The status text is shown in shopdistance_tv, so the row shows the open status for hours
		// that run past midnight.
		assertEquals("营业中", ((TextView) row.findViewById(R.id.shopdistance_tv)).getText().toString());
	}
}
