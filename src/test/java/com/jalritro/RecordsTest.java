/*
 * Robolectric tests that drive the app's order, payment-record and shop-comment screens against
 * the stub server AppDriver starts, with the "test" user logged in before each test. Helpers reach
 * each screen the way a user does (a row of the "my" tab, a shop's score row, a list row) and then
 * block in AppDriver.waitFor until the screen's background load has filled it. Orders and
 * transfers are made straight through ServiceOrderBllImpl, so each list has known content and
 * order. Shared static state (ShopHomeaActivity.shopInfoAfter, ZfbWebActivity.flag) is set or
 * cleared before the screen that reads it opens.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalritro.Bll.impl.ServiceOrderBllImpl;
import com.jalritro.DAL.impl.CollectionDaoImpl;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.MyCommentActivity;
import com.jalritro.activity.MyCommentListActivity;
import com.jalritro.activity.MyPayInfoActivity;
import com.jalritro.activity.OrderDetailActivity;
import com.jalritro.activity.PayDetailActivity;
import com.jalritro.activity.QueryOrdersActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.UFWebActivity;
import com.jalritro.activity.ZfbWebActivity;
import com.miloisbadboy.view.PullToRefreshView;

import apistub.Orders;

/** My orders, an order's detail, my payment records, a shop's comments and writing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RecordsTest {
	/**
	 * Used both as input and as the expected row text; it is longer than the 20-character minimum
	 * the write screen enforces, which the short "太短了" text in
	 * aFirstCommentEarnsGoldAndTheDraftIsKept trips.
	 */
	private static final String TEXT = "红烧肉肥而不腻，汤面也很地道，送餐准时，包装干净，值得推荐。";

	@Before
	public void setUp() throws Exception {
		// Every test starts from the stub server and the "test" account; a test that needs another
		// user calls login again afterwards, as collectButtonsShowWhatTheServerKept does.
		AppDriver.server();
		AppDriver.login("test", "123456");
	}

	/** The shop's page (uid = its account) -> its score row -> the comments screen, first page loaded. */
	private static MyCommentListActivity comments(String shopUid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", shopUid);
		i.putExtra("flag", "");
		ShopHomeaActivity.shopInfoAfter = null; // the page keeps its shop in a static: wait for this one's
		ShopHomeaActivity shop = AppDriver.open(ShopHomeaActivity.class, i);
		AppDriver.waitFor("the shop", () -> ShopHomeaActivity.shopInfoAfter != null);
		// Lets the page bind the loaded record to its views before llScore is clicked.
		AppDriver.idle();
		shop.findViewById(R.id.llScore).performClick();
		MyCommentListActivity list = (MyCommentListActivity) AppDriver.follow(shop);
		// Either outcome ends the wait, so a shop with no comments (shop 1002 in the comment test)
		// also returns, with tvNoResult visible.
		AppDriver.waitFor("comments", () -> rows(list) > 0
				|| list.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);
		return list;
	}

	/**
	 * ListView.getCount is the adapter's count, which includes any header or footer views the list
	 * has added.
	 */
	private static int rows(MyCommentListActivity list) {
		return ((ListView) list.findViewById(R.id.lvOrderList)).getCount();
	}

	/** Text of a view of the list's row, scrolled into sight (rows are drawn for the visible part). */
	private static String rowText(ListView lv, int position, int id) {
		lv.setSelection(position);
		AppDriver.idle();
		return ((TextView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** A finger drag on the pull-to-refresh view: down from its top (reload) or up from its bottom (next page). */
	private static void pull(PullToRefreshView v, boolean up) {
		// Idle first so the view has been laid out and getWidth and getHeight are real.
		AppDriver.idle();
		// The drag starts 5 px inside the chosen edge and travels 300 px, e.g. for a 600 px tall
		// view pulled up: from 595 to 295; pulled down: from 5 to 305.
		float x = v.getWidth() / 2f, from = up ? v.getHeight() - 5 : 5, to = up ? from - 300 : from + 300;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		// Six moves at 20 ms steps, each a further sixth of the way; with the numbers above the
		// third move is at 445.
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 6, 0));
		}
		// The finger lifts at 200 ms, at the end point, which is where the view decides whether
		// the pull went far enough.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Job 4: the shop's header and comments newest first with stars, paged by pulling up, reloaded by pulling down; collect it. */
	@Test
	public void shopCommentsArePagedAndTheShopCanBeCollected() {
		MyCommentListActivity list = comments("1001");
		ListView lv = (ListView) list.findViewById(R.id.lvOrderList);
		// The first page holds ten comments.
		assertEquals(10, rows(list));
		assertEquals("苏城小厨", ((TextView) list.findViewById(R.id.tvShopName)).getText().toString());
		assertEquals("来自nophone", rowText(lv, 0, R.id.tvfrom));
		assertTrue(rowText(lv, 0, R.id.tvdesc).startsWith("东西还可以"));
		AppDriver.shot(list, "records-comments");

		// The pull-up counts only once the list's last row is in sight.
		lv.setSelection(lv.getCount() - 1);
		pull((PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view), true);
		// Eleven rows after the second page: it added one more comment.
		AppDriver.waitFor("the second page", () -> rows(list) == 11);
		assertTrue(rowText(lv, 10, R.id.tvdesc).startsWith("菜品新鲜"));
		lv.setSelection(0);
		pull((PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view), false);
		// A reload replaces the loaded rows with the first page again, so the count drops back
		// from 11 to 10 instead of growing.
		AppDriver.waitFor("the reload", () -> rows(list) == 10);

		// The test user's collect task is done already: the shop is collected without coins, and only once.
		View collect = list.findViewById(R.id.btnShopCollect);
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collected state is read from the background's source resource, btn_ysc, through the
		// drawable's shadow.
		assertEquals(R.drawable.btn_ysc, shadowOf(collect.getBackground()).getCreatedFromResId());
		AppDriver.shot(list, "records-comments-collected");
		collect.performClick();
		assertEquals("已经收藏过，无法再收藏", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Job 4's collect buttons show what the server kept: a user's first collect (with its coins) on the shop's page
	 * shows on its comments page, and one on the comments page shows back on the shop's page; a collect the server
	 * refuses (the shop was collected meanwhile from another phone) leaves both buttons as they were.
	 */
	@Test
	public void collectButtonsShowWhatTheServerKept() throws Exception {
		// This user's first collect earns coins; the third part of the test switches to "webuser".
		AppDriver.login("nophone", "654321");
		ActivityController<ShopHomeaActivity> page = shopPage("1001");
		View collect = page.get().findViewById(R.id.btnShopCollect);
		collect.performClick();
		assertEquals(R.drawable.btn_ysc, shadowOf(collect.getBackground()).getCreatedFromResId());
		page.get().findViewById(R.id.llScore).performClick();
		Activity list = AppDriver.follow(page.get());
		// The comments page opened afterwards shows the collect made on the shop's page.
		assertEquals(R.drawable.btn_ysc, shadowOf(list.findViewById(R.id.btnShopCollect).getBackground()).getCreatedFromResId());
		list.finish();
		page.get().finish();
		// Both screens are finished and the controller driven through pause, stop and destroy, so
		// the next shopPage starts without this page alive.
		page.pause().stop().destroy();

		page = shopPage("1002");
		// Collects shop 1002 through CollectionDaoImpl, outside the screens, so the server already
		// holds the collect while the page's button still shows uncollected.
		assertEquals("true", new CollectionDaoImpl().SetCollectionCounts("2", "1", "2", "2").getString("data"));
		collect = page.get().findViewById(R.id.btnShopCollect);
		// The drawable's ConstantState is compared before and after the refused tap to prove the
		// background was not swapped.
		Object before = collect.getBackground().getConstantState();
		collect.performClick();
		assertEquals("出现异常！添加收藏失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, collect.getBackground().getConstantState());
		page.get().findViewById(R.id.llScore).performClick();
		// The same refusal is checked on the comments page reached from this shop page.
		collect = AppDriver.follow(page.get()).findViewById(R.id.btnShopCollect);
		before = collect.getBackground().getConstantState();
		collect.performClick();
		assertEquals("出现异常！添加收藏失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, collect.getBackground().getConstantState());
		page.get().finish();
		page.pause().stop().destroy();

		AppDriver.login("webuser", "123456");
		page = shopPage("1003");
		page.get().findViewById(R.id.llScore).performClick();
		list = AppDriver.follow(page.get());
		list.findViewById(R.id.btnShopCollect).performClick();
		assertEquals(R.drawable.btn_ysc, shadowOf(list.findViewById(R.id.btnShopCollect).getBackground()).getCreatedFromResId());
		list.finish();
		// Pausing and resuming the shop page runs its resume path; the assertion after it shows
		// the button then reflects the collect made on the comments page.
		page.pause().resume();
		assertEquals(R.drawable.btn_ysc, shadowOf(page.get().findViewById(R.id.btnShopCollect).getBackground()).getCreatedFromResId());
		page.get().finish();
		page.pause().stop().destroy();
	}

	/** A shop's page, its record and menu in. */
	private static ActivityController<ShopHomeaActivity> shopPage(String uid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", uid);
		i.putExtra("flag", "");
		// Built through a controller, unlike AppDriver.open, so the caller can pause, resume and
		// destroy the page itself.
		ActivityController<ShopHomeaActivity> c = Robolectric.buildActivity(ShopHomeaActivity.class, i).setup();
		ListView menu = (ListView) c.get().findViewById(R.id.listView2);
		// Waits for both the shop's record in the static and the first drawn rows of its menu
		// list.
		AppDriver.waitFor("the shop", () -> ShopHomeaActivity.shopInfoAfter != null && menu.getChildCount() > 0);
		return c;
	}

	/**
	 * Job 5: stars and text posted from the shop's comments; the user's first comment completes the gold task (20-coin popup) and
	 * tops the list; a second one on that shop the same day is refused; a draft comes back when the screen reopens; a
	 * comment on another shop is posted without coins.
	 */
	@Test
	public void aFirstCommentEarnsGoldAndTheDraftIsKept() {
		MyCommentListActivity list = comments("1001");
		list.findViewById(R.id.upcomment).performClick();
		Intent writeIntent = AppDriver.started(list);
		MyCommentActivity write = (MyCommentActivity) AppDriver.open(writeIntent);
		// One tap on btnStard makes currentnum read 4.
		write.findViewById(R.id.btnStard).performClick();
		assertEquals("4", ((TextView) write.findViewById(R.id.currentnum)).getText().toString());
		EditText text = (EditText) write.findViewById(R.id.etdesc);
		text.setText("太短了");
		write.findViewById(R.id.btnSubmit).performClick();
		// A text under 20 characters is refused with a toast and the screen stays open.
		assertEquals("评论不能低于20字", ShadowToast.getTextOfLatestToast());
		text.setText(TEXT);
		write.findViewById(R.id.btnStard).performClick();
		AppDriver.idle();
		AppDriver.shot(write, "records-write-comment");
		write.findViewById(R.id.btnSubmit).performClick();
		assertTrue(write.isFinishing());
		// Result code 1 marks a posted comment that the list should react to.
		assertEquals(1, shadowOf(write).getResultCode());

		// Robolectric does not hand results back by itself, so the write screen's result is
		// delivered to the list by hand; the list then shows the 20-coin popup and reloads.
		shadowOf(list).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("增加20金币", ((TextView) popup.getContentView().findViewById(R.id.tvGoldNum)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.lvOrderList);
		// The count stays 10 because the first page holds ten; the new comment is now the top row.
		AppDriver.waitFor("the new comment", () -> rows(list) == 10 && rowText(lv, 0, R.id.tvdesc).equals(TEXT));
		assertEquals("来自test", rowText(lv, 0, R.id.tvfrom));
		AppDriver.shot(list, "records-comment-posted");

		// The same shop again today: refused; the screen still closes.
		list.findViewById(R.id.upcomment).performClick();
		write = (MyCommentActivity) AppDriver.follow(list);
		// The reopened write screen shows the text typed before, though nothing was typed this
		// time.
		assertEquals(TEXT, ((EditText) write.findViewById(R.id.etdesc)).getText().toString());
		write.findViewById(R.id.btnSubmit).performClick();
		assertEquals("今天您是否已经评论过了？", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		// A refused comment closes the screen with result code 0.
		assertEquals(0, shadowOf(write).getResultCode());

		// Another shop, which has no comments yet: posted, no more coins.
		MyCommentListActivity other = comments("1002");
		assertTrue(shown(other, R.id.tvNoResult));
		other.findViewById(R.id.upcomment).performClick();
		write = (MyCommentActivity) AppDriver.follow(other);
		((EditText) write.findViewById(R.id.etdesc)).setText(TEXT);
		write.findViewById(R.id.btnSubmit).performClick();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// Posted on another shop: the toast says so, yet the result code is 0.
		assertEquals(0, shadowOf(write).getResultCode());
	}

	// ------------------------------------------------------------------ orders and payment records

	/**
	 * A new order of the test user at shop 1 (one 红烧肉 and the door fee) through the app's data layer: in person
	 * (pay "1"), or online (pay "2") by Alipay (tag "1") or UnionPay (tag "2"); returns its oiid.
	 */
	private static String order(String pay, String tag) throws Exception {
		// One order line as the data layer expects it: one portion at 28; the detail screen later
		// adds the 5.00 fee, giving the 33 passed as the total below.
		Map<String, String> line = new HashMap<String, String>();
		line.put("title", "红烧肉");
		line.put("price", "28");
		line.put("num", "1");
		line.put("unit", "份");
		line.put("photo", "svc_food.png");
		line.put("id", "1");
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		lines.add(line);
		// Arrival time in epoch seconds, two hours (7200 s) after now.
		String arrive = String.valueOf(System.currentTimeMillis() / 1000 + 7200);
		// submitOrder answers with JSON text; its "oiid" field is the new order's id used to find
		// it in the lists.
		return new JSONObject(new ServiceOrderBllImpl().submitOrder("", pay, arrive, "1", "33", "张先生", "星湖街328号", "13800000001",
				"1", "0", "100", "", "1", tag, "", lines)).getString("oiid");
	}

	/** A direct transfer of the test user to shop 1 through the app's data layer, paid (the test's own word) and routed. */
	private static String transfer(String price, boolean paid, boolean routed) throws Exception {
		ServiceOrderBllImpl bll = new ServiceOrderBllImpl();
		// payAmount answers with JSON text whose "oiid" is the transfer's id; the remark carries
		// the price, so "1.00" gives "转账备注1.00".
		String oiid = new JSONObject(bll.payAmount("转账备注" + price, "13800000001", "星湖街328号", "张先生", "2", "1", "4", price, "1"))
				.getString("oiid");
		if (paid) {
			// Marks the transfer paid in the stub server only, without any screen.
			assertTrue(Orders.markPaid(oiid));
		}
		if (routed) {
			// bankPay routes the transfer and answers "true" on success; a paid but unrouted
			// transfer shows "网络延时" on its detail.
			assertEquals("true", bll.bankPay(oiid));
		}
		return oiid;
	}

	/** The "my" tab's row -> the screen it opens. */
	private static Activity fromMyTab(int row) {
		MyCityceeaActivity my = AppDriver.open(MyCityceeaActivity.class);
		my.findViewById(row).performClick();
		return AppDriver.follow(my);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** My orders -> the row at that position -> its detail, loaded. */
	private static OrderDetailActivity detail(QueryOrdersActivity orders, int position) {
		ListView lv = (ListView) orders.findViewById(R.id.lvInfos);
		lv.setSelection(position);
		AppDriver.idle();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
		OrderDetailActivity d = (OrderDetailActivity) AppDriver.follow(orders);
		// An empty status text means the order has not been loaded yet.
		AppDriver.waitFor("the order", () -> text(d, R.id.tvOrderStatus).length() > 0);
		// Advances AppDriver by 1200 more so the screen's delayed work after the load has run
		// before the caller asserts.
		AppDriver.run(1200);
		return d;
	}

	private static QueryOrdersActivity myOrders() {
		QueryOrdersActivity orders = (QueryOrdersActivity) fromMyTab(R.id.llMyOrder);
		// Returns once the first page of orders is in the list.
		AppDriver.waitFor("my orders", () -> ((ListView) orders.findViewById(R.id.lvInfos)).getCount() > 0);
		return orders;
	}

	/** Job 1: my orders newest first with their state, paged by pulling up, reloaded by pulling down; a row opens its detail. */
	@Test
	public void myOrdersAreNewestFirstAndPaged() throws Exception {
		// Created first, so after ten newer orders it sits at row 9, the last row of the first
		// page.
		String unpaid = order("2", "1");
		for (int i = 0; i < 8; i++) {
			order("1", "");
		}
		String last = order("1", "");
		QueryOrdersActivity orders = myOrders();
		ListView lv = (ListView) orders.findViewById(R.id.lvInfos);
		// Ten of the eleven orders: nine in person, one online and two seed orders make twelve,
		// and the first page shows ten.
		assertEquals(10, lv.getCount());
		assertEquals(last, rowText(lv, 0, R.id.tvOrderId));
		assertEquals("苏城小厨", rowText(lv, 0, R.id.tvShopName));
		assertEquals("等待确认", rowText(lv, 0, R.id.tvState));
		AppDriver.shot(orders, "records-my-orders");
		assertEquals("待付款", rowText(lv, 9, R.id.tvState));
		assertEquals(unpaid, rowText(lv, 9, R.id.tvOrderId));

		lv.setSelection(lv.getCount() - 1);
		pull((PullToRefreshView) orders.findViewById(R.id.main_pull_refresh_view), true);
		// Pulling up loads the last two rows, 12 in all; the oldest, row 11, is seed order 1.
		AppDriver.waitFor("the next page", () -> lv.getCount() == 12);
		assertEquals("等待上门", rowText(lv, 11, R.id.tvState));
		assertEquals("1", rowText(lv, 11, R.id.tvOrderId));
		lv.setSelection(0);
		pull((PullToRefreshView) orders.findViewById(R.id.main_pull_refresh_view), false);
		AppDriver.waitFor("the reload", () -> lv.getCount() == 10);

		// Row 0 is the last order made, paid in person.
		OrderDetailActivity d = detail(orders, 0);
		assertEquals("苏城小厨", text(d, R.id.tvShopName));
		assertEquals("等待确认", text(d, R.id.tvOrderStatus));
		assertEquals("当面付款", text(d, R.id.tvPayType));
		AppDriver.shot(d, "records-order-detail");
	}

	/**
	 * Job 2, an order paid in person that waits for the visit (seed order 1): its lines, fee and totals, the countdown;
	 * call the shop, open the shop's page, confirm it done, then write a comment.
	 */
	@Test
	public void anOrderWaitingForTheVisitCountsDownAndIsConfirmedDone() throws Exception {
		QueryOrdersActivity orders = myOrders();
		// No orders are created here, so row 1 is seed order 1 (row 0 is seed order 2).
		OrderDetailActivity d = detail(orders, 1);
		assertEquals("等待上门", text(d, R.id.tvOrderStatus));
		assertTrue(AppDriver.texts(d).contains("红烧肉 | 1 | 28.00元 | 上门费/配送费 | 5.00元"));
		assertEquals("33.00元", text(d, R.id.tvTotalPrice));
		assertTrue(shown(d, R.id.llTime) && shown(d, R.id.tvHour) && shown(d, R.id.btnSubmit));
		// A value over 1000 shows the countdown has started from a far-off time.
		assertTrue(Integer.parseInt(text(d, R.id.tvHour)) > 1000);
		AppDriver.shot(d, "records-order-waiting");

		d.findViewById(R.id.btnCall).performClick();
		PopupWindow numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// btnTela in the popup starts a call to the shop's number.
		numbers.getContentView().findViewById(R.id.btnTela).performClick();
		Intent call = AppDriver.started(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0512-62000001", call.getDataString());
		numbers.getContentView().findViewById(R.id.dialog_cancel_button).performClick();

		d.findViewById(R.id.llEnterShop).performClick();
		Intent shop = AppDriver.started(d);
		assertEquals(ShopHomeaActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1001", shop.getStringExtra("uid"));
		assertEquals("enterShop", shop.getStringExtra("flag"));

		d.findViewById(R.id.btnSubmit).performClick();
		AppDriver.waitFor("done", () -> "订单已经完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经完成", text(d, R.id.tvOrderStatus));
		// Once done the countdown and confirm button go and the add-comment button shows.
		assertTrue(!shown(d, R.id.llTime) && !shown(d, R.id.btnSubmit) && shown(d, R.id.btnAddComment));
		d.findViewById(R.id.btnAddComment).performClick();
		MyCommentActivity write = (MyCommentActivity) AppDriver.follow(d);
		((EditText) write.findViewById(R.id.etdesc)).setText(TEXT);
		write.findViewById(R.id.btnSubmit).performClick();
		assertEquals(1, shadowOf(write).getResultCode());

		d.findViewById(R.id.llReturn).performClick();
		// The detail's return is handed to the orders list by hand with code 0; the list reloads
		// and row 1 then reads done.
		shadowOf(orders).receiveResult(new Intent(orders, OrderDetailActivity.class), 0, null);
		ListView lv = (ListView) orders.findViewById(R.id.lvInfos);
		AppDriver.waitFor("the reload", () -> "已完成".equals(rowText(lv, 1, R.id.tvState)));
	}

	/**
	 * Job 2, an overdue visit (seed order 2) turns to its overdue state and is cancelled; an unpaid online order goes to
	 * its payment page with the order's id (Alipay with the amount due, UnionPay), which answers unpaid.
	 */
	@Test
	public void anOverdueOrderIsCancelledAndAnUnpaidOneGoesToItsPaymentPage() throws Exception {
		String alipay = order("2", "1");
		String unionPay = order("2", "2");
		QueryOrdersActivity orders = myOrders();
		// With two new orders on top, row 2 is seed order 2 and row 3 seed order 1.
		OrderDetailActivity d = detail(orders, 2);
		assertEquals("等待上门", text(d, R.id.tvOrderStatus));
		// An overdue visit shows the cancel button instead of the confirm button and countdown.
		assertTrue(shown(d, R.id.btnCancelOrder) && !shown(d, R.id.btnSubmit) && !shown(d, R.id.llTime));
		AppDriver.shot(d, "records-order-overdue");
		d.findViewById(R.id.btnCancelOrder).performClick();
		AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("cancelled", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经取消", text(d, R.id.tvOrderStatus));
		d.finish();

		// Row 1 is the older of the two new orders, the one made with tag "1"; row 0 is the one
		// with tag "2".
		d = detail(orders, 1);
		assertEquals("待付款", text(d, R.id.tvOrderStatus));
		assertEquals("在线付款", text(d, R.id.tvPayType));
		d.findViewById(R.id.tvPay).performClick();
		Intent pay = AppDriver.started(d);
		assertEquals(ZfbWebActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(alipay, pay.getStringExtra("oiid"));
		// The amount due is the 28 line plus the 5.00 fee.
		assertEquals("33.00", pay.getStringExtra("price"));
		AppDriver.open(pay);
		d.finish();

		d = detail(orders, 0);
		d.findViewById(R.id.tvPay).performClick();
		pay = AppDriver.started(d);
		assertEquals(UFWebActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unionPay, pay.getStringExtra("oiid"));
		AppDriver.open(pay);
		AppDriver.run(1000);
		// After the UFWebActivity page answers unpaid, the server still holds the order as unpaid
		// (status "0").
		assertEquals("0", new ServiceOrderBllImpl().getServiceByOiid(unionPay).getAlipaystatus());
	}

	/**
	 * Job 2, back from a payment page that said paid before the server heard of it (the page's word, kept in
	 * ZfbWebActivity.flag): the order shows paid, with its code and no pay button.
	 */
	@Test
	public void anOrderJustPaidOnlineShowsPaidBeforeTheServerHears() throws Exception {
		String oiid = order("2", "1");
		// The detail reads this static set by the payment page; with it "1" and currentType "zfb"
		// the order shows paid though the server still holds it unpaid.
		ZfbWebActivity.flag = "1";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		i.putExtra("id", oiid);
		i.putExtra("opentype", "2");
		i.putExtra("currentType", "zfb");
		OrderDetailActivity d = AppDriver.open(OrderDetailActivity.class, i);
		AppDriver.waitFor("the order", () -> text(d, R.id.tvOrderStatus).length() > 0);
		assertEquals("已付款", text(d, R.id.tvPayType));
		assertTrue(shown(d, R.id.llOrderCode) && !shown(d, R.id.tvPay));
		d.finish();
	}

	private static PayDetailActivity payDetail(Activity from) {
		PayDetailActivity p = (PayDetailActivity) AppDriver.follow(from);
		// An empty tvId means the record has not been loaded yet.
		AppDriver.waitFor("the record", () -> text(p, R.id.tvId).length() > 0);
		return p;
	}

	/**
	 * Job 3: my payment records (transfers passed on to the shop) newest first, paged by pulling up; a record's detail
	 * with the shop's account; a transfer paid but not yet passed on is retried through the bank routing.
	 */
	@Test
	public void paymentRecordsArePagedAndATransferIsRetried() throws Exception {
		// Eleven paid and routed transfers of 1.00 to 11.00; newest first, so row 0 is 11.00 and
		// row 10, on the second page, is 1.00.
		for (int i = 1; i <= 11; i++) {
			transfer(i + ".00", true, true);
		}
		MyPayInfoActivity records = (MyPayInfoActivity) fromMyTab(R.id.llMyPay);
		ListView lv = (ListView) records.findViewById(R.id.payInfos);
		AppDriver.waitFor("records", () -> lv.getCount() == 10);
		assertEquals("￥11.00", rowText(lv, 0, R.id.tvTotalPrice));
		assertEquals("成功", rowText(lv, 0, R.id.tvState));
		AppDriver.shot(records, "records-payments");
		// Row 9 is the last row of the first page; the pull-up needs it in sight.
		lv.setSelection(9);
		pull((PullToRefreshView) records.findViewById(R.id.main_pull_refresh_view2), true);
		AppDriver.waitFor("the next page", () -> lv.getCount() == 11);
		assertEquals("￥1.00", rowText(lv, 10, R.id.tvTotalPrice));

		lv.performItemClick(lv.getChildAt(10 - lv.getFirstVisiblePosition()), 10, 10);
		PayDetailActivity p = payDetail(records);
		assertEquals("苏城小厨", text(p, R.id.tvCollectionShop));
		assertEquals("test", text(p, R.id.tvPeople));
		assertEquals("6222 0211 0200 1234 567", text(p, R.id.tvAccountNo));
		assertEquals("1.00", text(p, R.id.tvPayMoney));
		assertEquals("成功", text(p, R.id.tvDeductionState));
		assertEquals("成功", text(p, R.id.tvOutStatus));
		assertEquals("转账备注1.00", text(p, R.id.tvRemarks));
		// The retry link is hidden for a transfer that went through.
		assertTrue(!shown(p, R.id.tvRequest));
		AppDriver.shot(p, "records-payment-detail");

		// As the payment pages open it after a payment whose transfer did not go through: retried by hand.
		String paid = transfer("20.00", true, false);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayDetailActivity.class);
		i.putExtra("id", paid);
		p = (PayDetailActivity) AppDriver.open(PayDetailActivity.class, i);
		// A copy that is not reassigned, so the wait lambdas can use it while p is reused.
		PayDetailActivity p2 = p;
		AppDriver.waitFor("the record", () -> text(p2, R.id.tvId).equals(paid));
		// Paid but not routed shows "网络延时" and the tvRequest link, which asks the server to route
		// it again.
		assertEquals("网络延时", text(p, R.id.tvOutStatus));
		p.findViewById(R.id.tvRequest).performClick();
		AppDriver.waitFor("the transfer", () -> text(p2, R.id.tvOutStatus).equals("成功"));
		assertTrue(!shown(p, R.id.tvRequest));
	}

	/** Faults the records rest on: an unpaid transfer is not passed on by a retry; an unknown record closes its screen. */
	@Test
	public void anUnpaidTransferStaysUnroutedAndAnUnknownRecordCloses() throws Exception {
		String unpaid = transfer("8.00", false, false);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayDetailActivity.class);
		i.putExtra("id", unpaid);
		PayDetailActivity p = AppDriver.open(PayDetailActivity.class, i);
		AppDriver.waitFor("the record", () -> text(p, R.id.tvId).equals(unpaid));
		// The deduction failed because the transfer was never marked paid.
		assertEquals("失败", text(p, R.id.tvDeductionState));
		p.findViewById(R.id.tvRequest).performClick();
		// The link shows again once the retry's answer is in; the status stays unrouted.
		AppDriver.waitFor("the answer", () -> shown(p, R.id.tvRequest));
		assertEquals("网络延时", text(p, R.id.tvOutStatus));

		// The same intent reused with an id the stub server has no record of.
		i.putExtra("id", "999");
		PayDetailActivity none = AppDriver.open(PayDetailActivity.class, i);
		AppDriver.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未查询到相关信息", shadowOf(d).getMessage().toString());
		// Dismissing the "not found" dialog closes the screen.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(none.isFinishing());
	}
}
