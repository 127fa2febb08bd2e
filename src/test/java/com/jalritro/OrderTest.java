/*
 * Walks a shop's page, its details and map, the cart, the order confirmation and the checkout
 * through Robolectric. Each order or transfer is checked on screen and again as the API
 * replacement stores it, read back through the app's data layer. setUp undoes what earlier tests
 * leave in statics and in open shop pages, starts the server, logs the test user in and places the
 * user near the seed's shops. The helpers chain into one path: shopPage, pick, cart, confirm,
 * chooseTime, then cast or the in-person submit, confirmDialog and placed. Payment pages are
 * driven by fetching their body over HTTP and passing it to the page's JavaScript bridge on a
 * thread of its own, with Orders.markPaid marking an order paid between two fetches.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.DAL.impl.RechargeDaoImpl;
import com.jalritro.activity.CardDetailsActivity;
import com.jalritro.activity.CastOrderActivity;
import com.jalritro.activity.ConfirmOrderActivity;
import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.GotoActivity;
import com.jalritro.activity.MapActivity;
import com.jalritro.activity.MyPayInfoActivity;
import com.jalritro.activity.PayDetailActivity;
import com.jalritro.activity.PayInformationActivity;
import com.jalritro.activity.PayTreasureWebActivity;
import com.jalritro.activity.PaymentActivity;
import com.jalritro.activity.UPayWebActivity;
import com.jalritro.activity.MyOrderActivity;
import com.jalritro.activity.OrderDetailActivity;
import com.jalritro.activity.QueryOrdersActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.ShopInformation;
import com.jalritro.activity.SplashActivity;
import com.jalritro.activity.UFWebActivity;
import com.jalritro.activity.UseCardCouponActivity;
import com.jalritro.activity.WriteDescActivity;
import com.jalritro.activity.ZfbWebActivity;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.popwindow.ShopHomePop;
import com.jalritro.entity.ServiceList;
import com.baidu.mapapi.map.MapView;

import apistub.ApiServer;
import apistub.Orders;

/** A shop's page, its details, the cart and the orders paid in person, online, from the wallet or straight to a shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OrderTest {

	/** The shop pages opened, kept to play the activity manager's part with them. */
	private static final List<ActivityController<ShopHomeaActivity>> SHOPS = new ArrayList<ActivityController<ShopHomeaActivity>>();

	@Before
	public void setUp() throws Exception {
		// the pages of an earlier test are gone, as after leaving the app
		for (ActivityController<ShopHomeaActivity> c : SHOPS) {
			// Finishing alone does not destroy a page; destroyFinishedShops then takes each
			// finished page through pause, stop and destroy.
			c.get().finish();
		}
		destroyFinishedShops();
		// and so is what the order screens keep in statics until one leaves them (a new process)
		ConfirmOrderActivity.menu.clear();
		ShopHomeaActivity.serviceListTotalPrice.clear();
		MyOrderActivity.photoList.clear();
		MyOrderActivity.nameList.clear();
		MyOrderActivity.priceList.clear();
		MyOrderActivity.numberList.clear();
		FirstActivity.cardprice = "";
		AppDriver.server();
		AppDriver.login("test", "123456");
		// located near the shops of the seed (工业园区)
		SplashActivity.mLatitude = 31.2990;
		SplashActivity.mLontitude = 120.5850;
	}

	/** The page of the seed's shop 1 (account uid 1001), its menu loaded. */
	private static ShopHomeaActivity shopPage(String uid) {
		// Pages that an earlier call finished are destroyed first, so only this page's views
		// remain attached.
		destroyFinishedShops();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", uid);
		i.putExtra("flag", "");
		ActivityController<ShopHomeaActivity> c = Robolectric.buildActivity(ShopHomeaActivity.class, i);
		SHOPS.add(c);
		// setup takes the page through create, start, postCreate, resume and visible, so its
		// requests start here.
		ShopHomeaActivity shop = c.setup().get();
		AppDriver.idle();
		ListView items = (ListView) shop.findViewById(R.id.listView2);
		// Both an adapter and at least one laid-out child are needed, because row() reads
		// children, and a list that has not been laid out has none.
		AppDriver.waitFor("the menu", () -> items.getAdapter() != null && items.getChildCount() > 0);
		return shop;
	}

	/** As Android does with finished activities: they are destroyed (and their views leave the window). */
	private static void destroyFinishedShops() {
		for (ActivityController<ShopHomeaActivity> c : SHOPS) {
			// Only pages that are finished and not yet destroyed are handled; pages still in use
			// stay as they are.
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	private static View row(ListView list, int position) {
		// Maps an adapter position to a child index: with the first visible row at 3, position 5
		// is child 2. A row that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity's picture once its views have taken their latest state. */
	private static void shot(Activity activity, String name) {
		// 200 ms pass before the picture, so that posted updates reach the views first.
		AppDriver.run(200);
		AppDriver.shot(activity, name);
	}

	/** Draws a popup's or dialog's own window (AppDriver.shot draws the activity's). */
	private static void shotView(View root, String name) throws Exception {
		AppDriver.idle();
		// 540 × 960 px is the test's own screen (360 × 640 dp at hdpi, × 1.5) and is used when the
		// view has not been laid out; a width or height already known is kept exactly.
		int w = root.getWidth() > 0 ? root.getWidth() : 540;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				root.getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
		// Laid out at its measured height, so a dialog shorter than 960 px gives a shorter
		// picture.
		root.layout(0, 0, w, root.getMeasuredHeight());
		int h = root.getMeasuredHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Pictures go to target/screens, and a picture with the same name overwrites the earlier
		// one.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Picks the item at that row of that category, that many times, on the shop page. */
	private static void pick(ShopHomeaActivity shop, int category, int item, int times) {
		ListView categories = (ListView) shop.findViewById(R.id.listView1);
		// The category is clicked first so that the item list shows that category's items; the
		// item row is then looked up again for every add.
		categories.performItemClick(row(categories, category), category, category);
		AppDriver.idle();
		ListView items = (ListView) shop.findViewById(R.id.listView2);
		for (int i = 0; i < times; i++) {
			row(items, item).findViewById(R.id.ivAdd).performClick();
		}
	}

	/** The shop page's cart bar opens the cart. */
	private static MyOrderActivity cart(ShopHomeaActivity shop) {
		// The cart bar lives in the static popup, and its item row opens the cart.
		ShopHomePop.popwindow.getContentView().findViewById(R.id.llServiceItem).performClick();
		return (MyOrderActivity) AppDriver.follow(shop);
	}

	/** The cart's order button opens the confirmation; its address loaded (or the prompt shown). */
	private static ConfirmOrderActivity confirm(Activity cart) {
		cart.findViewById(R.id.btnOnlineOrder).performClick();
		ConfirmOrderActivity c = (ConfirmOrderActivity) AppDriver.follow(cart);
		// The address text leaves its loading placeholder for either the address or the no-address
		// prompt, so this returns for a user without addresses as well.
		AppDriver.waitFor("the address", () -> !text(c, R.id.tvAddrText).equals("正在加载地址"));
		AppDriver.run(300);
		return c;
	}

	/** Takes the first time slot the dialog offers. */
	private static void chooseTime(ConfirmOrderActivity c) throws Exception {
		c.findViewById(R.id.llChoseTime).performClick();
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		shotView(times.getWindow().getDecorView(), "order-time");
		times.findViewById(R.id.tvQuery).performClick();
		// A chosen slot is saved as a whole hour, with zero minutes and seconds.
		assertTrue(text(c, R.id.tvCurrentTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00:00"));
	}

	/** The confirmation's submit with online payment: the checkout, built here so that it can be brought back. */
	private static ActivityController<CastOrderActivity> cast(ConfirmOrderActivity c) {
		c.findViewById(R.id.btnSubmit).performClick();
		// The intent the submit started is built into a controller here instead of being followed,
		// so tests can later pause, stop and restart the checkout and hand it a new intent.
		Intent i = AppDriver.started(c);
		ActivityController<CastOrderActivity> cast = Robolectric.buildActivity(CastOrderActivity.class, i).setup();
		// The wait ends once the balance label has its prefix, which a failed wallet read also
		// gives (0.00 in the offline test).
		AppDriver.waitFor("the wallet", () -> text(cast.get(), R.id.tvWalletBalance).startsWith("余额"));
		return cast;
	}

	/** Presses the positive button of the dialog on top. */
	private static String confirmDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, because the click dismisses the dialog.
		String message = String.valueOf(shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		return message;
	}

	/** A placed order opens the order list and, on top, its detail: the detail, loaded. */
	private static OrderDetailActivity placed(Activity from) {
		// The intents are used in the order the helper returns them: the first is expected to be
		// the detail, and the second the order list under it.
		Intent top = AppDriver.started(from);
		Intent under = AppDriver.started(from);
		assertEquals(QueryOrdersActivity.class.getName(), under.getComponent().getClassName());
		// Only the detail is opened; the list's intent is only checked.
		OrderDetailActivity d = (OrderDetailActivity) AppDriver.open(top);
		// The shop name is filled in once the order has loaded.
		AppDriver.waitFor("the order", () -> !text(d, R.id.tvShopName).isEmpty());
		AppDriver.idle();
		return d;
	}

	/** The order as the replacement keeps it, read through the app's data layer (null when there is none). */
	private static ServiceList order(String oiid) {
		return new ServiceOrderBllImpl().getServiceByOiid(oiid);
	}

	/** The test user's wallet balance, through the app's data layer. */
	private static String wallet() {
		// The balance is taken from the first record that queryTrade returns.
		return new RechargeDaoImpl().queryTrade("1", "", "").get(0).getPbalance();
	}

	/** The payment page's address once the WebView has loaded it. */
	private static String loadedPage(WebView web) {
		// The URL is only set once the page has been loaded into the WebView, so null means it has
		// not loaded yet.
		AppDriver.waitFor("the payment page", () -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The body of a page, fetched as the WebView would (through the proxy). */
	private static String body(String url) throws Exception {
		// These characters are percent-encoded before the request; for example, {"a":[1]} goes out
		// as %7B%22a%22:%5B1%5D%7D.
		String safe = url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D").replace("[", "%5B").replace("]", "%5D");
		HttpURLConnection c = (HttpURLConnection) new URL(safe).openConnection();
		String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Keeps only what lies between the tags, with + 6 skipping the opening tag:
		// <html><body>paid</body></html> gives paid. The page must contain both tags.
		return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
	}

	/**
	 * What the page's script does when it has loaded: hands its body to the app's "handler" bridge, which the WebView
	 * calls on a thread of its own (not the main one).
	 */
	private static void bridge(WebView web, String body) throws Exception {
		// The page registered its bridge under the name handler. show is looked up by reflection
		// because the object's class is the app's own.
		Object handler = shadowOf(web).getJavascriptInterface("handler");
		Method show = handler.getClass().getDeclaredMethod("show", String.class);
		show.setAccessible(true);
		Throwable[] failed = new Throwable[1];
		// A failure is kept in the array because the lambda cannot throw checked exceptions; it is
		// rethrown afterwards on the test's own thread.
		Thread thread = new Thread(() -> {
			try {
				show.invoke(handler, body);
			} catch (Throwable t) {
				failed[0] = t;
			}
		}, "JavaBridge");
		thread.start();
		// join makes the call finish before anything is checked, while it still runs off the main
		// thread as a WebView call does.
		thread.join();
		if (failed[0] != null) {
			throw new AssertionError("the bridge failed", failed[0]);
		}
		// Work that the bridge posted to the main thread runs before the test reads the screen.
		AppDriver.idle();
	}

	@Test
	public void shopPageShowsTheShopAndItsMenuAndTheCartFollowsThePicks() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		String texts = AppDriver.texts(shop);
		assertTrue(texts, texts.contains("苏城小厨 | 营业中"));
		assertTrue(texts, texts.contains("20元") && texts.contains("5元") && texts.contains("128人") && texts.contains("4.6分"));
		assertTrue(texts, texts.contains("商家 | 公告 | 新店开业，满50元减5元"));
		assertTrue(texts, texts.contains("热菜 | 主食 | 饮品"));
		assertTrue(texts, texts.contains("红烧肉(份) | 精选五花肉慢炖 | ￥28"));
		shot(shop, "order-shop-page");

		// two of the first item, one taken off again: count and total follow
		ListView items = (ListView) shop.findViewById(R.id.listView2);
		View add = row(items, 0).findViewById(R.id.ivAdd);
		add.performClick();
		// Two items at 28 each: the count is 2 and the total 56.0.
		add.performClick();
		assertEquals("2", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("56.0", ShopHomePop.txtMenu.getText().toString());
		// Taking one off gives 1 and 28.0.
		row(items, 0).findViewById(R.id.ivSubtract).performClick();
		assertEquals("1", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("28.0", ShopHomePop.txtMenu.getText().toString());
		shotView(ShopHomePop.popwindow.getContentView(), "order-shop-cartbar");

		// another category, and an item's dialog adds one more
		ListView categories = (ListView) shop.findViewById(R.id.listView1);
		// Category 1 is the second one; after it is clicked, row 0 of the item list is that
		// category's first item.
		categories.performItemClick(row(categories, 1), 1, 1);
		AppDriver.idle();
		assertTrue(AppDriver.texts(shop).contains("苏式汤面(碗)"));
		items.performItemClick(row(items, 0), 0, 0);
		AppDriver.idle();
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("苏式汤面(碗)", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
		assertEquals("12", ((TextView) item.findViewById(R.id.tvMoney)).getText().toString());
		item.findViewById(R.id.addPay).performClick();
		// Adding through the dialog gives 28 + 12 = 40.0 over two items.
		assertEquals("2", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("40.0", ShopHomePop.txtMenu.getText().toString());
		shotView(item.getWindow().getDecorView(), "order-shop-item");
		item.findViewById(R.id.button_back_mydialog).performClick();
		AppDriver.idle();
		// The adapter's static count agrees after the dialog has closed.
		assertEquals(2, MenuAdapter.totalNumber);

		// the notice
		shop.findViewById(R.id.llNotice).performClick();
		AppDriver.idle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("开业公告", ((TextView) notice.findViewById(R.id.tvNoticeTitle)).getText().toString());
		assertEquals("新店开业，满50元减5元", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
		shotView(notice.getWindow().getDecorView(), "order-shop-notice");
	}

	@Test
	public void shopDetailsCallAndMap() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		shop.findViewById(R.id.rlShopNotice).performClick();
		Activity info = AppDriver.follow(shop);
		assertTrue(info instanceof ShopInformation);
		String texts = AppDriver.texts(info);
		assertTrue(texts, texts.contains("本店专做苏式家常菜"));
		assertTrue(texts, texts.contains("星期一~星期日  0:00 ~ 24:00"));
		assertTrue(texts, texts.contains("苏州工业园区星湖街328号"));
		assertTrue(texts, texts.contains("0512-62000001/0512-62000011"));
		shot(info, "order-shop-details");

		// call: the popup offers both numbers, one opens the dialer
		info.findViewById(R.id.llShopCall).performClick();
		// The popup is taken as the latest one the application has shown.
		PopupWindow dial = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View numbers = dial.getContentView();
		assertEquals("0512-62000011", ((TextView) numbers.findViewById(R.id.btnTelb)).getText().toString());
		shotView(numbers, "order-shop-dial");
		numbers.findViewById(R.id.btnTela).performClick();
		Intent call = AppDriver.started(info);
		// A dial intent puts the number in the dialer without placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0512-62000001", call.getDataString());
		// Cancel closes the popup.
		numbers.findViewById(R.id.dialog_cancel_button).performClick();
		assertFalse(dial.isShowing());

		// the map, centred on the shop
		info.findViewById(R.id.shopinformation_adress_linearlayout).performClick();
		Activity map = AppDriver.follow(info);
		assertTrue(map instanceof MapActivity);
		MapView view = (MapView) map.findViewById(R.id.mvShopMap);
		// The coordinates are compared in millionths of a degree and may differ by one unit.
		AppDriver.waitFor("the map", () -> view.getMapCenter() != null && Math.abs(view.getMapCenter().getLatitudeE6() - 31300200) <= 1);
		assertEquals(120586800, view.getMapCenter().getLongitudeE6(), 1);
		assertEquals("苏城小厨", text(map, R.id.tvShopName));
		shot(map, "order-shop-map");
	}
	@Test
	public void orderPaidInPersonIsStoredAndOpensItsDetail() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		pick(shop, 0, 0, 1);
		MyOrderActivity cart = cart(shop);
		assertTrue(AppDriver.texts(cart), AppDriver.texts(cart).contains("红烧肉 | ￥ | 28 | － | 1 | ＋"));
		assertEquals("33.0", text(cart, R.id.tvTotalPrice)); // 28 and the door fee 5, over the minimum 20
		// The over-the-minimum row shows because 33 reaches the minimum of 20.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.llOver).getVisibility());
		shot(cart, "order-cart");

		ConfirmOrderActivity confirm = confirm(cart);
		assertEquals("江苏省 苏州市 工业园区 星湖街328号 2幢101室", text(confirm, R.id.tvAddrText));
		assertEquals(View.GONE, confirm.findViewById(R.id.ivRemind).getVisibility()); // under 5 km: no fee
		confirm.findViewById(R.id.llDesc).performClick();
		Intent write = AppDriver.started(confirm);
		Activity desc = AppDriver.open(write);
		assertTrue(desc instanceof WriteDescActivity);
		((EditText) desc.findViewById(R.id.etDesc)).setText("不要辣");
		shot(desc, "order-remark");
		desc.findViewById(R.id.btnSubmit).performClick();
		assertTrue(desc.isFinishing());
		// The remark screen is opened from its started intent, and its result is delivered by hand
		// as a return from it would be; the remark then shows on the confirmation.
		shadowOf(confirm).receiveResult(write, Activity.RESULT_OK, null);
		assertEquals("不要辣", text(confirm, R.id.tvDesc));
		chooseTime(confirm);
		// With in-person payment chosen, submit asks the no-delivery question instead of opening
		// the checkout.
		confirm.findViewById(R.id.llFace).performClick();
		shot(confirm, "order-confirm");
		confirm.findViewById(R.id.btnSubmit).performClick();
		assertEquals("亲，当面付款不提供配送，要继续吗？", confirmDialog());

		OrderDetailActivity detail = placed(confirm);
		// The detail's id extra is the order's id on the server.
		ServiceList o = order(detail.getIntent().getStringExtra("id"));
		assertEquals("1", o.getPayfunction());
		assertEquals("33.00", o.getPrice());
		assertEquals("不要辣", o.getRemark());
		assertEquals("13800000001", o.getPhone());
		// Order lines are stored as JSON text, and the name and amount of the single line are
		// checked in it.
		assertTrue(o.getOrdercommodity(), o.getOrdercommodity().contains("\"name\":\"红烧肉\",\"amount\":\"1\""));
		String texts = AppDriver.texts(detail);
		assertTrue(texts, texts.contains("苏城小厨") && texts.contains("等待确认") && texts.contains("当面付款"));
		assertTrue(texts, texts.contains("红烧肉 | 1 | 28.00元 | 上门费/配送费 | 5.00元"));
		assertTrue(texts, texts.contains("33.00元") && texts.contains("不要辣"));
		shot(detail, "order-detail-in-person");

		// G7: the next shop's page shows its own prices, not the ones of the order just placed
		ShopHomeaActivity next = shopPage("1002");
		assertTrue(AppDriver.texts(next).contains("抽纸(提) | 三层十包 | ￥12.5"));
	}

	@Test
	public void orderPaidFromTheWalletWithACoupon() throws Exception {
		// the cake shop: 11 egg tarts of 4 and the door fee 8 reach its minimum of 50
		ShopHomeaActivity shop = shopPage("1003");
		pick(shop, 1, 0, 11);
		ConfirmOrderActivity confirm = confirm(cart(shop));
		chooseTime(confirm);
		ActivityController<CastOrderActivity> cast = cast(confirm);
		CastOrderActivity pay = cast.get();
		assertEquals("余额:100.00", text(pay, R.id.tvWalletBalance));
		// 11 × 4 + 8 = 44 + 8 = 52.00 to pay.
		assertEquals("52.00元", text(pay, R.id.tvNeedPrice));
		assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.rbQB)).isChecked()); // the wallet covers it

		// the cake coupons this order can use, one's detail, and "use" brings the checkout back
		pay.findViewById(R.id.llCard).performClick();
		Activity coupons = AppDriver.follow(pay);
		assertTrue(coupons instanceof UseCardCouponActivity);
		// The checkout is sent to the background while the coupon screens cover it, so its later
		// restart and resume match a real return to it.
		cast.pause().stop();
		GridView grid = (GridView) coupons.findViewById(R.id.gvCardCoupon);
		// Exactly one coupon fits this order.
		AppDriver.waitFor("the coupons", () -> grid.getChildCount() == 1);
		shot(coupons, "order-pay-coupons");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity card = AppDriver.follow(coupons);
		assertTrue(card instanceof CardDetailsActivity);
		assertEquals("每满50元可抵用10元", text(card, R.id.tvCardDetailSregular));
		assertEquals("10元", text(card, R.id.tvUsePrice));
		shot(card, "order-pay-coupon");
		card.findViewById(R.id.tvCardDetailsSub).performClick();
		Intent back = AppDriver.started(card);
		assertEquals(CastOrderActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // G4: back to the open checkout
		// the activity manager's part: the screens above the checkout close, the checkout comes back
		assertTrue(card.isFinishing());
		// The coupon list sits above the checkout and is closed by hand.
		coupons.finish();
		// The clear-top intent is delivered to the checkout before it restarts and resumes, and
		// the coupon then shows on it.
		cast.newIntent(back).restart().resume();
		// 52 − 10 = 42.00.
		AppDriver.waitFor("the coupon on the checkout", () -> text(pay, R.id.tvNeedPrice).equals("42.00元"));
		assertEquals("￥-10元", text(pay, R.id.tvCardPrice));
		shot(pay, "order-pay-online");

		pay.findViewById(R.id.btnSubmit).performClick();
		assertEquals("确认支付订单？", confirmDialog());
		OrderDetailActivity detail = placed(pay);
		ServiceList o = order(detail.getIntent().getStringExtra("id"));
		assertEquals("3", o.getTag());
		assertEquals("1", o.getAlipaystatus());
		assertEquals("10.00", o.getDiscountamount());
		// 100 − 42 = 58.00.
		assertEquals("58.00", wallet());
		String texts = AppDriver.texts(detail);
		assertTrue(texts, texts.contains("已付款") && texts.contains("10.00元") && texts.contains("42.00元"));
		shot(detail, "order-detail-wallet");

		// G8: the next checkout starts without the coupon just spent
		ShopHomeaActivity again = shopPage("1003");
		pick(again, 1, 0, 11);
		ConfirmOrderActivity confirm2 = confirm(cart(again));
		chooseTime(confirm2);
		CastOrderActivity pay2 = cast(confirm2).get();
		assertEquals("", text(pay2, R.id.tvCardPrice));
		assertEquals("52.00元", text(pay2, R.id.tvNeedPrice));
	}

	@Test
	public void alipayAnswersUnpaidAndGivingUpDeletesTheOrder() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		pick(shop, 0, 1, 2); // 2 x 58 and the door fee: 121, more than the wallet's 100
		ConfirmOrderActivity confirm = confirm(cart(shop));
		chooseTime(confirm);
		CastOrderActivity pay = cast(confirm).get();
		// 121 − 100 = 21 is left for Alipay.
		assertEquals("支付:21.00", text(pay, R.id.tvZFBPrice));
		pay.findViewById(R.id.btnSubmit).performClick();
		confirmDialog();
		Intent toAlipay = AppDriver.started(pay);
		// The Alipay screen gets the order's id and the Alipay share as extras.
		String oiid = toAlipay.getStringExtra("oiid");
		assertEquals("21.00", toAlipay.getStringExtra("price"));
		Activity alipay = AppDriver.open(toAlipay);
		assertTrue(alipay instanceof ZfbWebActivity);
		WebView web = (WebView) alipay.findViewById(R.id.wvfWeb);
		// The page is fetched as it stands now, still unpaid.
		String page = body(loadedPage(web));
		assertTrue(page, page.contains("尚未付款") && !page.contains("成功付款"));
		// Full progress sets the title, as the WebView does at the end of a load.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("支付宝支付", text(alipay, R.id.tvTitle));
		shot(alipay, "order-pay-alipay");
		// An unpaid page handed to the bridge leaves the screen open and the order unpaid.
		bridge(web, page);
		assertFalse(alipay.isFinishing());
		assertEquals("0", order(oiid).getAlipaystatus());

		alipay.findViewById(R.id.llBack).performClick();
		// Giving up asks first. Yes closes the screen, and the order is then deleted on the
		// server, which is awaited because the deletion runs in the background.
		assertEquals("您确定取消支付吗？", confirmDialog());
		assertTrue(alipay.isFinishing());
		AppDriver.waitFor("the order deleted", () -> order(oiid) == null);
		// The wallet still holds 100.00, since nothing was taken for the deleted order.
		assertEquals("100.00", wallet());
	}

	@Test
	public void bankCardPaymentMarkedPaidOpensThePaidOrder() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		pick(shop, 0, 1, 2);
		ConfirmOrderActivity confirm = confirm(cart(shop));
		chooseTime(confirm);
		CastOrderActivity pay = cast(confirm).get();
		// The bank card row switches the payment method, and its price line shows the same 21.
		pay.findViewById(R.id.llUF).performClick();
		assertEquals("支付:21.00", text(pay, R.id.tvYHKPrice));
		pay.findViewById(R.id.btnSubmit).performClick();
		confirmDialog();
		Activity bank = AppDriver.follow(pay);
		assertTrue(bank instanceof UFWebActivity);
		String oiid = bank.getIntent().getStringExtra("oiid");
		WebView web = (WebView) bank.findViewById(R.id.wvWeb);
		String url = loadedPage(web);
		assertTrue(body(url).contains("尚未付款"));
		// only the test says the bank took the money
		assertTrue(Orders.markPaid(oiid));
		// After markPaid, the same URL returns the success page.
		String page = body(url);
		assertTrue(page, page.contains("订单支付成功"));
		bridge(web, page);
		// The paid page leads on to the order list and the detail, as on the wallet path.
		OrderDetailActivity detail = placed(bank);
		assertEquals(oiid, detail.getIntent().getStringExtra("id"));
		assertTrue(AppDriver.texts(detail).contains("已付款"));
		assertEquals("0.00", wallet()); // the wallet's share, 100 of 121
	}

	@Test
	public void walletCoversAnOrderWithADeliveryFee() throws Exception {
		// G9: an address 7 km from the shop: fee 6; the wallet's 100 covers 91 + 6 once, not with the fee twice
		assertTrue(new com.jalritro.DAL.impl.AddressDaoImpl().add("1", "李女士", "江苏省", "苏州市", "相城区", "元和街道1号",
				"13800000009", "120.5868", "31.3652", "1"));
		ShopHomeaActivity shop = shopPage("1001");
		// 28 + 58 + the door fee of 5 = 91.
		pick(shop, 0, 0, 1);
		pick(shop, 0, 1, 1);
		ConfirmOrderActivity confirm = confirm(cart(shop));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ivRemind).getVisibility());
		chooseTime(confirm);
		CastOrderActivity pay = cast(confirm).get();
		assertEquals("6.0", text(pay, R.id.tvTranserprice));
		// 91 + 6 = 97.00.
		assertEquals("97.00元", text(pay, R.id.tvNeedPrice));
		assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.rbQB)).isChecked());
		// The wallet covers the whole amount, so no Alipay share is shown.
		assertEquals(View.GONE, pay.findViewById(R.id.tvZFBPrice).getVisibility());
		pay.findViewById(R.id.btnSubmit).performClick();
		confirmDialog();
		OrderDetailActivity detail = placed(pay);
		assertEquals("6.00", order(detail.getIntent().getStringExtra("id")).getTranserprice());
		// 100 − 97 = 3.00, which shows the fee was taken only once.
		assertEquals("3.00", wallet());
	}

	@Test
	public void theCheckoutReadsTheWalletEachTimeItShows() throws Exception {
		ShopHomeaActivity shop = shopPage("1001");
		pick(shop, 0, 1, 2); // 121, more than the wallet's 100
		ConfirmOrderActivity confirm = confirm(cart(shop));
		chooseTime(confirm);
		// the wallet cannot be read as the checkout opens (no network): the wallet is left out, Alipay pays it all
		System.setProperty("http.proxyPort", "1");
		// With the proxy at port 1, the wallet read fails as the checkout opens.
		ActivityController<CastOrderActivity> cast = cast(confirm);
		CastOrderActivity pay = cast.get();
		// The failed read counts as 0.00, so the whole 121 goes to Alipay.
		assertEquals("余额:0.00", text(pay, R.id.tvWalletBalance));
		assertTrue(((RadioButton) pay.findViewById(R.id.rbZFB)).isChecked());
		// back on it with the network, and again after a recharge of 50: each time the wallet as it is now
		ApiServer.start();
		// Pausing and resuming makes the checkout read the wallet again, and the server has been
		// answering again since ApiServer.start().
		cast.pause().resume();
		AppDriver.waitFor("the wallet", () -> text(pay, R.id.tvWalletBalance).equals("余额:100.00"));
		// 121 − 100 = 21.
		assertEquals("支付:21.00", text(pay, R.id.tvZFBPrice));
		// Recharges 50 directly through the data layer; 150 covers 121, so the wallet becomes the
		// chosen method.
		assertTrue(new RechargeDaoImpl().submitRechargeCode("RC20151001A7K9Q2", "1", "test", "13800000001").startsWith("true"));
		cast.pause().resume();
		AppDriver.waitFor("the wallet", () -> text(pay, R.id.tvWalletBalance).equals("余额:150.00"));
		assertTrue(((RadioButton) pay.findViewById(R.id.rbQB)).isChecked());
		pay.findViewById(R.id.btnSubmit).performClick();
		confirmDialog();
		placed(pay);
		// 150 − 121 = 29.00.
		assertEquals("29.00", wallet());
	}

	/**
	 * An order in person that does not reach the server (no network) closes its confirmation without leaving its lines
	 * behind: the next one from the cart has them once. Early in the morning (7:00 here) the time picker starts today.
	 */
	@Test
	public void aFailedOrderLeavesNoLinesBehindAndTheMorningOffersToday() throws Exception {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// The minutes since midnight UTC.
		long minute = System.currentTimeMillis() / 60000 % 1440;
		// The minutes to add to UTC so that the local time reads 7:00, brought into 0–1439. At
		// 23:30 UTC the minute is 1410, (420 − 1410) % 1440 = −990, and adding 1440 gives 450,
		// that is +7:30.
		long offset = ((7 * 60 - minute) % 1440 + 1440) % 1440;
		// Offsets over 14 hours are moved back by a day, which keeps the zone between −10 and +14
		// hours; 450 minutes stays as it is, while 900 would become −540.
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) ((offset > 14 * 60 ? offset - 1440 : offset) * 60000), "7:00"));
		try {
			ShopHomeaActivity shop = shopPage("1001");
			pick(shop, 0, 0, 1);
			MyOrderActivity cart = cart(shop);
			ConfirmOrderActivity confirm = confirm(cart);
			chooseTime(confirm);
			confirm.findViewById(R.id.llFace).performClick();
			// The network is cut only after the time has been chosen, so only the submit fails.
			System.setProperty("http.proxyPort", "1");
			confirm.findViewById(R.id.btnSubmit).performClick();
			confirmDialog();
			// The confirmation closes once the failure toast has shown.
			AppDriver.waitFor("the failure", () -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(confirm.isFinishing());
			ApiServer.start();

			// The same cart is confirmed a second time, with the network back.
			ConfirmOrderActivity again = confirm(cart);
			again.findViewById(R.id.llChoseTime).performClick();
			AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			assertEquals(today, ((Spinner) times.findViewById(R.id.spDate)).getSelectedItem());
			// At 7:00, the first slot still open today is the one from 9:00 to 11:00.
			assertEquals("9:00-11:00", ((Spinner) times.findViewById(R.id.spTime)).getSelectedItem());
			times.findViewById(R.id.tvQuery).performClick();
			// A slot is saved by its end hour, so 9:00–11:00 gives 11:00:00.
			assertEquals(today + " 11:00:00", text(again, R.id.tvCurrentTime));
			again.findViewById(R.id.llFace).performClick();
			again.findViewById(R.id.btnSubmit).performClick();
			confirmDialog();
			ServiceList o = order(placed(again).getIntent().getStringExtra("id"));
			// One line at 33.00 (28 + 5): the failed order's line did not stay behind to be
			// counted a second time.
			assertEquals(1, new org.json.JSONArray(o.getOrdercommodity()).length());
			assertEquals("33.00", o.getPrice());
		} finally {
			// The default zone is restored even when an assertion fails, so later tests run in the
			// machine's own zone.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void closedShopAsksFirstAndTheCartWantsTheMinimum() throws Exception {
		ShopHomeaActivity shop = shopPage("1004");
		assertEquals("休息中", text(shop, R.id.tvShopStatus));
		pick(shop, 1, 0, 1); // 绿萝 25 and the door fee 10: under the minimum 60
		// G22: a resting shop asks before the cart opens
		ShopHomePop.popwindow.getContentView().findViewById(R.id.llServiceItem).performClick();
		// The closed shop's question comes before the cart, and yes opens the cart.
		assertEquals("商家正在休息中，是否继续？", confirmDialog());
		MyOrderActivity cart = (MyOrderActivity) AppDriver.follow(shop);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.llNeed).getVisibility());
		// 60 − (25 + 10) = 25.0 still needed.
		assertEquals("25.0", text(cart, R.id.tvNeedMoney));
		cart.findViewById(R.id.btnOnlineOrder).performClick();
		assertEquals("起步额未满", ShadowToast.getTextOfLatestToast());
		// No screen starts; the order button only shows the toast.
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void withoutAnAddressNothingIsOrderedOrPaid() throws Exception {
		// the test user's address is loaded once; then a user with no address book orders
		ShopHomeaActivity shop = shopPage("1001");
		pick(shop, 0, 0, 1);
		// One confirmation loads the first user's address; the screens are then closed before the
		// other user logs in.
		confirm(cart(shop)).finish();
		shop.finish();
		// A user with no address book.
		AppDriver.login("nophone", "654321");
		ShopHomeaActivity other = shopPage("1001");
		pick(other, 0, 0, 1);
		ConfirmOrderActivity confirm = confirm(cart(other));
		// G19: the prompt, and no order with the previous user's address
		assertEquals("请确认是否有收货地址", text(confirm, R.id.tvAddrText));
		chooseTime(confirm);
		confirm.findViewById(R.id.btnSubmit).performClick();
		// A submit without an address only shows a toast.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// G20: nor a transfer without a contact
		ShopHomePop.popwindow.getContentView().findViewById(R.id.llshoporder).performClick();
		Activity transfer = AppDriver.follow(other);
		// Gives the transfer screen one second for its contact request, which finds nothing for
		// this user.
		AppDriver.run(1000);
		((EditText) transfer.findViewById(R.id.etPay)).setText("10");
		// Refused for lack of a contact and an address, and nothing is started.
		transfer.findViewById(R.id.btNext).performClick();
		assertEquals("请确认是否有地址等信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(transfer).getNextStartedActivity());
	}
	@Test
	public void quickOrderOfOneHotProduct() throws Exception {
		Activity hot = AppDriver.open(GotoActivity.class);
		GridView grid = (GridView) hot.findViewById(R.id.gvCake);
		AppDriver.waitFor("the hot products", () -> grid.getChildCount() > 0);
		// at stays −1 until a row is found whose name starts with the item's name; only children
		// that have been laid out are searched.
		int at = -1;
		for (int i = 0; i < grid.getChildCount() && at < 0; i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString().startsWith("红烧肉")) {
				at = i;
			}
		}
		grid.performItemClick(grid.getChildAt(at), at, at);
		Activity product = AppDriver.follow(hot);
		product.findViewById(R.id.llPlaceOrder).performClick();
		MyOrderActivity cart = (MyOrderActivity) AppDriver.follow(product);
		// The product opens the cart with one item at 28.
		assertEquals("28", text(cart, R.id.tvTotalPrice));
		ListView lines = (ListView) cart.findViewById(R.id.lvOrderList);
		// Plus doubles the item, giving 2 and 2 × 28 = 56.00.
		row(lines, 0).findViewById(R.id.llPlus).performClick();
		assertEquals("2", text(cart, R.id.tvOrderSize));
		assertEquals("56.00", text(cart, R.id.tvTotalPrice));
		shot(cart, "order-quick-cart");

		ConfirmOrderActivity confirm = confirm(cart);
		assertEquals("江苏省 苏州市 工业园区 星湖街328号 2幢101室", text(confirm, R.id.tvAddrText));
		chooseTime(confirm);
		confirm.findViewById(R.id.llFace).performClick();
		confirm.findViewById(R.id.btnSubmit).performClick();
		confirmDialog();
		OrderDetailActivity detail = placed(confirm);
		ServiceList o = order(detail.getIntent().getStringExtra("id"));
		assertEquals("1", o.getSid());
		assertEquals("56.00", o.getPrice());
		assertTrue(AppDriver.texts(detail).contains("红烧肉 | 2 | 56.00元"));
	}

	@Test
	public void payAShopDirectlyAndGiveTheAlipayPaymentUp() throws Exception {
		PaymentActivity payment = transfer("50", "上门维修费");
		payment.findViewById(R.id.btPayment).performClick();
		assertEquals("确认提交订单？", confirmDialog());
		Intent toAlipay = AppDriver.started(payment);
		// Transfers use the extras payoiid and paymoney, where orders use oiid and price.
		String oiid = toAlipay.getStringExtra("payoiid");
		assertEquals("50", toAlipay.getStringExtra("paymoney"));
		ServiceList t = order(oiid);
		// A new transfer has status 4 on the server, before any payment.
		assertEquals("4", t.getStatus());
		assertEquals("50.00", t.getPrice());
		assertEquals("上门维修费", t.getRemark());
		Activity alipay = AppDriver.open(toAlipay);
		assertTrue(alipay instanceof PayTreasureWebActivity);
		WebView web = (WebView) alipay.findViewById(R.id.wvfWeb);
		String page = body(loadedPage(web));
		assertTrue(page, page.contains("尚未付款") && !page.contains("成功付款"));
		bridge(web, page);
		assertFalse(alipay.isFinishing());
		// G15: the back key (as the window hands it to the activity) is a page's back, not the "my" tab's
		// "press again to quit" (whose second press ended the process)
		KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
		// The down and the up share one DispatcherState, so the up arrives as a tracked back
		// press, as the window sends it.
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(alipay, keys, alipay);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(alipay, keys, alipay);
		assertFalse("再按一次返回键退出".equals(ShadowToast.getTextOfLatestToast()));
		alipay.findViewById(R.id.llBack).performClick();
		assertEquals("您确定取消支付吗？", confirmDialog());
		assertTrue(alipay.isFinishing());
		// Giving up deletes the transfer on the server, as it does for an order.
		AppDriver.waitFor("the transfer deleted", () -> order(oiid) == null);
	}

	@Test
	public void bankCardTransferMarkedPaidGoesOnToTheShop() throws Exception {
		PaymentActivity payment = transfer("20", "");
		// The bank card row selects bank payment before the submit.
		payment.findViewById(R.id.llBankCard).performClick();
		payment.findViewById(R.id.btPayment).performClick();
		confirmDialog();
		Activity bank = AppDriver.follow(payment);
		assertTrue(bank instanceof UPayWebActivity);
		String oiid = bank.getIntent().getStringExtra("payoiid");
		WebView web = (WebView) bank.findViewById(R.id.wvWeb);
		String url = loadedPage(web);
		assertTrue(body(url).contains("尚未付款"));
		// The transfer is marked paid between the two fetches, so the second fetch, which is
		// handed to the bridge, is the paid page.
		assertTrue(Orders.markPaid(oiid));
		bridge(web, body(url));
		routed(bank, oiid);
	}

	@Test
	public void alipayTransferMarkedPaidGoesOnToTheShop() throws Exception {
		PaymentActivity payment = transfer("30", "");
		payment.findViewById(R.id.btPayment).performClick();
		confirmDialog();
		Activity alipay = AppDriver.follow(payment);
		assertTrue(alipay instanceof PayTreasureWebActivity);
		String oiid = alipay.getIntent().getStringExtra("payoiid");
		WebView web = (WebView) alipay.findViewById(R.id.wvfWeb);
		String url = loadedPage(web);
		// Marked paid before the only fetch, so the page handed to the bridge is already the paid
		// page.
		assertTrue(Orders.markPaid(oiid));
		String page = body(url);
		assertTrue(page, page.contains("成功付款"));
		bridge(web, page);
		routed(alipay, oiid);
	}

	/** A paid transfer's page goes on to its payment detail and the payment records; the transfer is routed (status 5). */
	private static void routed(Activity page, String oiid) {
		// The started intents are taken in the order returned: the first is the payment detail,
		// and the next is the payment records.
		Intent detail = AppDriver.started(page);
		assertEquals(PayDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(oiid, detail.getStringExtra("id"));
		assertEquals(MyPayInfoActivity.class.getName(), AppDriver.started(page).getComponent().getClassName());
		assertEquals("5", order(oiid).getStatus());
	}

	/** Without the network the payment pages say so: no empty page loads and no spinner is left up. */
	@Test
	public void paymentPagesWithoutTheNetworkSaySo() throws Exception {
		// The one proxy setting covers all four pages in the loop.
		System.setProperty("http.proxyPort", "1");
		Class<?>[] pages = { ZfbWebActivity.class, PayTreasureWebActivity.class, UFWebActivity.class, UPayWebActivity.class };
		for (Class<?> page : pages) {
			// Each page gets every extra that any of the four reads, so each page can make its own
			// request.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), page);
			i.putExtra("oiid", "1");
			i.putExtra("price", "33.00");
			i.putExtra("payoiid", "1");
			i.putExtra("paymoney", "33");
			i.putExtra("flag", "1");
			// The toast record is cleared for each page, so the previous page's message cannot end
			// the wait.
			ShadowToast.reset();
			Activity a = AppDriver.open(i);
			AppDriver.waitFor(page.getSimpleName() + "'s message", () -> "网络繁忙，请重试".equals(ShadowToast.getTextOfLatestToast()));
			// Bank pages use another WebView id and show a dialog while they wait. No page may
			// have loaded a URL, and on the bank pages the dialog must be closed.
			boolean bank = a instanceof UFWebActivity || a instanceof UPayWebActivity;
			assertNull(shadowOf((WebView) a.findViewById(bank ? R.id.wvWeb : R.id.wvfWeb)).getLastLoadedUrl());
			assertTrue(!bank || !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/**
	 * A shop page whose record, then one whose menu, takes over 15 s: the reload asked for loads the menu once (the late
	 * answer is given up); the notice row, tapped while the record is not in, does nothing.
	 */
	@Test
	public void aSlowShopPageIsLoadedOnceOnRetry() throws Exception {
		// The shop record is the slow request here, and tapping the notice row while it is
		// outstanding must do nothing.
		ShopHomeaActivity shop = reloaded("webshop/getshopinfo", page -> page.findViewById(R.id.llNotice).performClick());
		// Four items, so the menu was loaded once, though it was asked for twice.
		assertEquals(4, ShopHomeaActivity.serviceList.size());
		assertTrue(AppDriver.texts(shop), AppDriver.texts(shop).contains("热菜 | 主食 | 饮品 | 红烧肉(份)"));
		shop.finish();
		// The menu request is the slow one here, and nothing is done while it is outstanding.
		reloaded("webshop/servicebasicinfo", page -> {});
		assertEquals(4, ShopHomeaActivity.serviceList.size());
		// The count list has as many entries as the item list.
		assertEquals(4, ShopHomeaActivity.serviceListNumber.size());
	}

	/**
	 * Shop 1001's page while one of its requests (c/m) takes 16 s, reloaded from the dialog that the 15 s timeout
	 * brings up, after what the user does meanwhile; the page once its menu is in and the late answer is over.
	 */
	private static ShopHomeaActivity reloaded(String route, java.util.function.Consumer<ShopHomeaActivity> meanwhile) {
		destroyFinishedShops();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", "1001");
		i.putExtra("flag", "");
		ActivityController<ShopHomeaActivity> c = Robolectric.buildActivity(ShopHomeaActivity.class, i);
		SHOPS.add(c);
		// Requests on this route take 16 s, one second past the page's 15 s limit, so the reload
		// dialog comes up.
		System.setProperty("apistub.slow." + route, "16000");
		try {
			ShopHomeaActivity shop = c.setup().get();
			AlertDialog[] reload = new AlertDialog[1];
			// The dialog is passed out of the lambda through a one-element array, and the wait
			// allows 20 s, which is past the 15 s timeout.
			AppDriver.waitFor("the reload dialog", () -> (reload[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
					&& reload[0].isShowing() && "网络延时,请重新加载".equals(String.valueOf(shadowOf(reload[0]).getTitle())), 20000);
			meanwhile.accept(shop);
			AppDriver.idle();
			// Cleared before the reload so that the retry answers at once while the first request
			// is still outstanding.
			System.clearProperty("apistub.slow." + route);
			reload[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ListView items = (ListView) shop.findViewById(R.id.listView2);
			AppDriver.waitFor("the menu", () -> items.getAdapter() != null && items.getChildCount() > 0);
			// 1.5 s more pass, so the page is checked after any further answers have run.
			AppDriver.run(1500);
			return shop;
		} finally {
			// Cleared again in the finally block in case a wait failed, so later tests get normal
			// answers.
			System.clearProperty("apistub.slow." + route);
		}
	}

	/** From the shop page's "pay directly": the amount and note given, on to the confirmation. */
	private static PaymentActivity transfer(String amount, String note) {
		ShopHomeaActivity shop = shopPage("1001");
		ShopHomePop.popwindow.getContentView().findViewById(R.id.llshoporder).performClick();
		Activity info = AppDriver.follow(shop);
		assertTrue(info instanceof PayInformationActivity);
		// The contact is filled in once its request has answered.
		AppDriver.waitFor("the contact", () -> text(info, R.id.tvName).equals("张先生"));
		assertEquals("苏城小厨", text(info, R.id.tvGathering));
		assertEquals("13800000001", text(info, R.id.tvTel));
		((EditText) info.findViewById(R.id.etPay)).setText(amount);
		((EditText) info.findViewById(R.id.etServe)).setText(note);
		shot(info, "order-transfer");
		info.findViewById(R.id.btNext).performClick();
		PaymentActivity payment = (PaymentActivity) AppDriver.follow(info);
		String texts = AppDriver.texts(payment);
		// The amount is shown with two decimals, so 50 becomes 50.00.
		assertTrue(texts, texts.contains("苏城小厨") && texts.contains(amount + ".00") && texts.contains("张先生"));
		shot(payment, "order-transfer-confirm");
		return payment;
	}
}
