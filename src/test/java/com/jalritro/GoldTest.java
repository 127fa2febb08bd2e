/*
 * Drives the gold-coin, card-coupon, wallet, recharge-code and reward screens under Robolectric,
 * tapping through them as a user would, against the API replacement that setUp starts before
 * logging the test user in. Small helpers click, read, type and pick list rows on an activity.
 * AppDriver's open, follow and waitFor move from screen to screen and wait for figures that load
 * in the background. Some tests call the app's data-layer classes directly, to add an order or to
 * check a refusal, and then read the outcome on a screen. Every test expects the seed's figures at
 * its start: 500 coins, 100.00 in the wallet and a reward balance of 100.00.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalritro.DAL.impl.GoldDaoImpl;
import com.jalritro.DAL.impl.OrderDaoImpl;
import com.jalritro.activity.CaptureActivity;
import com.jalritro.activity.MyCardCoupon;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.MyExchangeListActivity;
import com.jalritro.activity.MyIconActivity;
import com.jalritro.activity.MyRewardActivity;
import com.jalritro.activity.MyWalletActivity;
import com.jalritro.activity.RechargeCodeActivity;
import com.jalritro.util.WheelView;
import com.jalritro.util.WheelViewUtil;

/** Gold coins and tasks, the gold mall, gold orders, card coupons, the wallet, recharge codes, the reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldTest {

	@Before
	public void setUp() throws Exception {
		// The server is set up again before every test and the user logged in after it, because
		// each test expects the seed's figures rather than what an earlier test spent.
		AppDriver.server();
		AppDriver.login("test", "123456");
	}

	private static void click(Activity a, int id) {
		// The click's listener runs at once; AppDriver.idle() is called before returning, and
		// every caller reads the screen only after that.
		a.findViewById(id).performClick();
		AppDriver.idle();
	}

	private static String text(Activity a, int id) {
		// Only for views that are TextViews or subclasses of it, such as EditText or Button; any
		// other view throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void pick(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// A new row view is built from the adapter and the position serves as both position and
		// id, so the listener is called as for a tap on that row, whether or not the row is on
		// screen.
		list.performItemClick(((ListAdapter) list.getAdapter()).getView(position, null, list), position, position);
		AppDriver.idle();
	}

	private static View row(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// getView with no view to reuse builds a new row for that position, detached from the
		// list, so rows below the visible area can be read too.
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	private static void waitToast(String text) {
		// Polls until the latest toast is exactly this text; only the latest toast is compared, so
		// an equal toast shown earlier and still the latest also ends the wait.
		AppDriver.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The "my" tab's row, as the user opens it. */
	private static Activity fromMyTab(int rowId) {
		// The path starts on the "my" tab, and follow takes the screen the click started, so rowId
		// must be a row that starts an activity.
		Activity my = AppDriver.open(MyCityceeaActivity.class);
		click(my, rowId);
		return AppDriver.follow(my);
	}

	private static Activity myGold() {
		Activity icon = fromMyTab(R.id.llMyIcon);
		assertTrue(icon instanceof MyIconActivity);
		// The task list has no adapter until the tasks arrive, so the wait keeps the counts below
		// from reading an empty list.
		AppDriver.waitFor("the tasks", () -> ((AdapterView<?>) icon.findViewById(R.id.lvGold)).getAdapter() != null);
		return icon;
	}

	@Test
	public void myGoldShowsTheCoinsAndTheTasksDone() {
		Activity icon = myGold();
		// The seed's 500 coins; the tests that spend coins count from this figure.
		assertEquals("500", text(icon, R.id.tvIconCount));
		assertEquals(5, ((AdapterView<?>) icon.findViewById(R.id.lvGold)).getAdapter().getCount());
		// tasks 1, 4 and 5 are done: 50 + 30 + 10 coins (the last task counts too)
		assertEquals("3", text(icon, R.id.tvMissionCount));
		assertEquals("90", text(icon, R.id.tvMissionIcon));
		// Position 1 is the second task; it is built from the adapter, so it can be read whether
		// or not the list has been laid out.
		View task2 = row(icon, R.id.lvGold, 1);
		assertEquals("完善个人资料", ((TextView) task2.findViewById(R.id.tvGoldName)).getText().toString());
		assertEquals("未完成", ((TextView) task2.findViewById(R.id.tvGoldStatus)).getText().toString());
		AppDriver.shot(icon, "gold-1-myicon");
	}

	@Test
	public void exchangingAGoodTakesTheCoinsAndCreditsTheCard() {
		// entered from the home page's gold banner, which sends only islogin_flag
		Intent banner = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyIconActivity.class);
		// Only islogin_flag is set, as the banner sends it; the screen must load the coins without
		// any other extra.
		banner.putExtra("islogin_flag", "1");
		Activity icon = AppDriver.open(MyIconActivity.class, banner);
		AppDriver.waitFor("the coins", () -> text(icon, R.id.tvIconCount).equals("500"));
		click(icon, R.id.rlIconExchange);
		Activity mall = AppDriver.follow(icon);
		AppDriver.waitFor("the goods", () -> ((AdapterView<?>) mall.findViewById(R.id.gvIcon)).getAdapter() != null);
		assertEquals("500", text(mall, R.id.tvIcon));
		assertEquals(3, ((AdapterView<?>) mall.findViewById(R.id.gvIcon)).getAdapter().getCount());
		// Each screenshot is preceded by AppDriver.run(500), which gives the screen that long to
		// settle.
		AppDriver.run(500);
		AppDriver.shot(mall, "gold-2-mall");
		pick(mall, R.id.gvIcon, 0);
		Activity detail = AppDriver.follow(mall);
		assertEquals("100金币", text(detail, R.id.tvNeedCount));
		assertEquals("38张", text(detail, R.id.tvAnother));
		AppDriver.run(500);
		AppDriver.shot(detail, "gold-2-detail");
		click(detail, R.id.btnExchange);
		Activity exchange = AppDriver.follow(detail);
		// Plus takes the quantity from 1 to 2, so the total is 2 × 100 = 200 coins.
		click(exchange, R.id.btnShopPlus);
		assertEquals("200", text(exchange, R.id.tvTotalIcon));
		AppDriver.shot(exchange, "gold-2-exchange");
		click(exchange, R.id.btnSubmit);
		// A successful exchange shows the toast and opens the card coupons, which follow then
		// takes.
		waitToast("兑换成功");
		Activity cards = AppDriver.follow(exchange);
		assertTrue(cards instanceof MyCardCoupon);
		AppDriver.waitFor("the cards", () -> ((AdapterView<?>) cards.findViewById(R.id.gvCardCoupon)).getAdapter() != null);
		// 10 yuan on the cake card, and two more cards of 10
		assertEquals("￥30.00", ((TextView) row(cards, R.id.gvCardCoupon, 0).findViewById(R.id.tvCardPrice)).getText().toString());
		// 500 − 200 = 300; myGold opens the gold screen anew, so the figure comes from a new load
		// and not from the screen opened before the exchange.
		assertEquals("300", text(myGold(), R.id.tvIconCount));
	}

	@Test
	public void aGoldOrderIsConfirmedAsReceived() {
		// an order of this user's own, made through the app's data layer: one fruit card, 50 coins
		assertTrue(new OrderDaoImpl().addOrder("1", "50", "", "0", "1", "3", "50", "50", "1", "0", "0", "", "5"));
		// Two orders are then expected, and the one at position 1, still awaiting receipt, is the
		// one opened and confirmed below.
		Activity icon = myGold();
		click(icon, R.id.llMyExchangeList);
		Activity list = AppDriver.follow(icon);
		// The list stays hidden until the orders load, so its visibility is what the wait checks.
		AppDriver.waitFor("the orders", () -> list.findViewById(R.id.lvList).getVisibility() == View.VISIBLE);
		assertEquals(2, ((AdapterView<?>) list.findViewById(R.id.lvList)).getAdapter().getCount());
		assertEquals("待收货", ((TextView) row(list, R.id.lvList, 1).findViewById(R.id.tvStatus)).getText().toString());
		AppDriver.shot(list, "gold-3-orders");
		pick(list, R.id.lvList, 1);
		Activity detail = AppDriver.follow(list);
		assertEquals("水果代金券", text(detail, R.id.tvName));
		// a week to confirm it
		assertTrue(text(detail, R.id.tvOtherTime).matches("（倒计时：(7天0小时0分0|6天23小时59分\\d+)秒）"));
		AppDriver.shot(detail, "gold-3-detail");
		click(detail, R.id.btnConfirm);
		waitToast("确认成功");
		// Confirming returns to the order list, where the same row, built again from the adapter,
		// must now show completed.
		Activity again = AppDriver.follow(detail);
		assertTrue(again instanceof MyExchangeListActivity);
		AppDriver.waitFor("the orders", () -> again.findViewById(R.id.lvList).getVisibility() == View.VISIBLE);
		assertEquals("已完成", ((TextView) row(again, R.id.lvList, 1).findViewById(R.id.tvStatus)).getText().toString());
	}

	@Test
	public void myCardCouponsListsTheUsersCards() {
		Activity cards = fromMyTab(R.id.llCardVoucher);
		AppDriver.waitFor("the cards", () -> ((AdapterView<?>) cards.findViewById(R.id.gvCardCoupon)).getAdapter() != null);
		// The seed gives this user two cards, and the first holds 10.00.
		assertEquals(2, ((AdapterView<?>) cards.findViewById(R.id.gvCardCoupon)).getAdapter().getCount());
		assertEquals("￥10.00", ((TextView) row(cards, R.id.gvCardCoupon, 0).findViewById(R.id.tvCardPrice)).getText().toString());
		AppDriver.run(500);
		AppDriver.shot(cards, "gold-4-cards");
	}

	/** Picks the date on the wheels of the field's dialog and confirms it. */
	private static void wheel(Activity wallet, int field, int year, int month, int day) {
		click(wallet, field);
		// The field's click opens an AlertDialog with three WheelViews, and the latest dialog is
		// taken to be that one. Wheel items are indexes, not values: the year wheel starts at
		// 1990, and months and days start at 1, so day 15 is item 14 and month 1 is item 0.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		// The positive button writes the picked date into the field, as the assertions after the
		// two calls check.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static MyWalletActivity wallet() {
		Activity wallet = fromMyTab(R.id.llMyWallet);
		// The balance shows 0.00 until the wallet loads, and the seed's 100.00 then replaces it; a
		// wallet that truly held 0.00 would keep this wait running until it fails.
		AppDriver.waitFor("the balance", () -> !text(wallet, R.id.tvWalletBalance).equals("0.00元"));
		return (MyWalletActivity) wallet;
	}

	@Test
	public void theWalletShowsTheEntriesOfTheDatesPicked() {
		MyWalletActivity wallet = wallet();
		assertEquals("100.00元", text(wallet, R.id.tvWalletBalance));
		// the seed's top-up was on 2025/12/16
		wheel(wallet, R.id.tvStartTime, 2025, 12, 15);
		// The range spans the seed's top-up day plus one day on each side, so the search finds
		// exactly that one entry.
		wheel(wallet, R.id.tvEndTime, 2025, 12, 17);
		assertEquals("2025/12/15", text(wallet, R.id.tvStartTime));
		// The search runs only after both dates are set, and the entry count is awaited because
		// the results load in the background.
		click(wallet, R.id.tvSearch);
		AppDriver.waitFor("the entries", () -> ((AdapterView<?>) wallet.findViewById(R.id.lvBusiness)).getCount() == 1);
		assertEquals("收入:100.00", text(wallet, R.id.tvIncome));
		View entry = row(wallet, R.id.lvBusiness, 0);
		assertEquals("充值", ((TextView) entry.findViewById(R.id.tvType)).getText().toString());
		assertEquals("100.00", ((TextView) entry.findViewById(R.id.tvMoney)).getText().toString());
		AppDriver.shot(wallet, "gold-5-wallet");

		// one date picker shown a second time
		TextView start = (TextView) wallet.findViewById(R.id.tvStartTime);
		// A picker built on the field's current text. showWheel is called twice on the same picker
		// to check that a second showing, after a cancel, still works and still writes the field.
		WheelViewUtil picker = new WheelViewUtil(start.getText().toString(), WheelViewUtil.MODE_DATE, wallet);
		picker.showWheel(start);
		// Negative closes the dialog without changing the field.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		picker.showWheel(start);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) again.findViewById(R.id.day)).setCurrentItem(9);
		// Day item 9 is day 10 because days start at 1, so only the day changes, from 15 to 10,
		// and the year and month stay.
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("2025/12/10", start.getText().toString());
	}

	/** A camera frame (NV21) whose luminance plane shows the text as a QR code. */
	private static byte[] qrFrame(String text, int w, int h) throws Exception {
		// The matrix is encoded at the preview's own size, so each pixel of the code maps onto one
		// byte of the frame.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		// NV21 holds w × h luminance bytes followed by w × h / 2 interleaved chroma bytes; for 640
		// × 480 that is 307200 + 153600 = 460800. Only the luminance plane is written here, and
		// the chroma bytes stay zero.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// A set module is dark (0) and a clear one is light (255, which is stored as the
				// byte −1).
				frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/** Scans the code with the recharge screen's scanner: a camera frame that shows it as a QR code. */
	private static void scan(Activity recharge, String code) throws Exception {
		click(recharge, R.id.llScan);
		// The recharge screen starts the scanner for a result. Its intent is taken and the scanner
		// is opened from it, so that the result can be handed back to the right request.
		IntentForResult scan = shadowOf(recharge).getNextStartedActivityForResult();
		Activity capture = AppDriver.open(scan.intent);
		assertTrue(capture instanceof CaptureActivity);
		// The scanner's private camera field is read to get the preview size and to deliver one
		// frame through the preview callback, as the hardware would.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
		// The scanner finishing is the sign that a code has been read.
		AppDriver.waitFor("the code read", capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Hands the scanner's result intent back to the recharge screen, as a return from it
		// would, so the scanned code reaches that screen.
		shadowOf(recharge).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		// The code is shown masked, with one star per character of the 16-character codes used
		// here.
		assertEquals("****************", text(recharge, R.id.tvRechargeCode));
	}

	@Test
	public void aScannedRechargeCodeCreditsTheWalletOnce() throws Exception {
		MyWalletActivity wallet = wallet();
		click(wallet, R.id.tvRecharge);
		// The recharge dialog's code row opens the recharge-code screen, which follow then takes.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvRechargeCode).performClick();
		AppDriver.idle();
		Activity recharge = AppDriver.follow(wallet);
		assertTrue(recharge instanceof RechargeCodeActivity);
		// Submitting before any scan only prompts for one.
		click(recharge, R.id.tvBtn);
		waitToast("请扫描二维码");
		scan(recharge, "RC20151001A7K9Q2");
		AppDriver.shot(recharge, "gold-6-recharge");
		click(recharge, R.id.tvBtn);
		waitToast("充值成功，50.00元已存入钱包");
		// A successful recharge closes the screen.
		assertTrue(recharge.isFinishing());
		// back in the wallet, which reloads
		new Instrumentation().callActivityOnResume(wallet);
		// 100.00 + 50.00 = 150.00, once the wallet has reloaded on resume.
		AppDriver.waitFor("the new balance", () -> text(wallet, R.id.tvWalletBalance).equals("150.00元"));

		// scanned again: the same code, then one that does not exist
		Activity again = AppDriver.open(RechargeCodeActivity.class);
		// The same code scanned again is refused as already used, and the screen stays open for
		// another try.
		scan(again, "RC20151001A7K9Q2");
		click(again, R.id.tvBtn);
		waitToast("充值码已使用");
		scan(again, "RC0000000000000X");
		click(again, R.id.tvBtn);
		waitToast("充值码无效");
		// Neither refusal closes the screen.
		assertTrue(!again.isFinishing());
	}

	private static Activity myReward() {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyRewardActivity.class);
		i.putExtra("islogin_flag", "1");
		Activity reward = AppDriver.open(MyRewardActivity.class, i);
		// The balance shows a loading placeholder until the reward data arrives.
		AppDriver.waitFor("the reward", () -> !text(reward, R.id.myreward_balance_textview).equals("加载中..."));
		return reward;
	}

	@Test
	public void theRewardIsExchangedForCashAndTheApplicationsListed() {
		Activity reward = myReward();
		// 120 earned, 20 already exchanged
		assertEquals("100.00", text(reward, R.id.myreward_balance_textview));
		// The amount exchanged so far; 120 − 20 = 100 remains.
		assertEquals("20.00", text(reward, R.id.myreward_exchangedsumamount_textview));
		assertEquals("15.00 元", text(reward, R.id.myreward_exchangedamount_textview));
		AppDriver.shot(reward, "gold-7-reward");
		click(reward, R.id.myreward_exchange_textview);
		Activity exchange = AppDriver.follow(reward);
		assertEquals("100.00", text(exchange, R.id.exchange_balance_textview));
		AppDriver.shot(exchange, "gold-7-exchange");
		click(exchange, R.id.exchange_cash_linearlayout);
		Activity cash = AppDriver.follow(exchange);
		type(cash, R.id.exchangetocash_cuse_edittext, "李四");
		type(cash, R.id.exchangetocash_bankname_edittext, "工商银行");
		type(cash, R.id.exchangetocash_bankcard_edittext, "6222020000000000");
		type(cash, R.id.exchangetocash_money_edittext, "30");
		AppDriver.shot(cash, "gold-7-cash");
		click(cash, R.id.exchangetocash_submit_textview);
		// The toast is read straight after the click without a wait, so the request is expected to
		// finish inside it.
		assertEquals("兑现申请成功！待审核通过即可到帐！", ShadowToast.getTextOfLatestToast());
		assertTrue(cash.isFinishing());

		Activity again = myReward();
		// 100 − 30 = 70 after the cash request.
		assertEquals("70.00", text(again, R.id.myreward_balance_textview));
		click(again, R.id.myreward_exchange_linearlayout);
		Activity applications = AppDriver.follow(again);
		AppDriver.waitFor("the applications",
				() -> ((AdapterView<?>) applications.findViewById(R.id.queryexchanges_listview)).getAdapter() != null);
		// the header row, the seed's passed application, the new one in review
		assertEquals(3, ((AdapterView<?>) applications.findViewById(R.id.queryexchanges_listview)).getCount());
		// Position 2, because position 0 is the header row and position 1 is the seed's
		// application.
		View mine = row(applications, R.id.queryexchanges_listview, 2);
		assertEquals("审核中", ((TextView) mine.findViewById(R.id.queryexchange_listviewitems_status)).getText().toString());
		assertEquals("30.00", ((TextView) mine.findViewById(R.id.queryexchange_listviewitems_balance)).getText().toString());
		AppDriver.shot(applications, "gold-7-applications");
	}

	@Test
	public void phoneCreditNeedsAnOperatorAndAVisitMayTakeTheWholeBalance() {
		// clickReturning lets the click and the follow share one expression: the reward screen's
		// exchange button is clicked, and the screen it starts is taken.
		Activity exchange = AppDriver.follow(clickReturning(myReward(), R.id.myreward_exchange_textview));
		click(exchange, R.id.exchange_phonecost_linearlayout);
		Activity phone = AppDriver.follow(exchange);
		type(phone, R.id.exchangephoecost_phonenum_edittext, "13800000001");
		type(phone, R.id.exchangephoecost_money_edittext, "20");
		click(phone, R.id.exchangephoecost_submit_textview);
		// No operator has been chosen yet, so the request is refused with the not-empty message
		// even though both fields are filled.
		assertEquals("信息填写有误,不能为空请重新填写！", ShadowToast.getTextOfLatestToast());
		// An operator is picked here. The amount is then made unparseable to check that it meets
		// the same refusal.
		click(phone, R.id.exchangephonecost_dianxin_rabt);
		// an amount that is no number is told, like an empty one
		type(phone, R.id.exchangephoecost_money_edittext, ".");
		click(phone, R.id.exchangephoecost_submit_textview);
		assertEquals("信息填写有误,不能为空请重新填写！", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.exchangephoecost_money_edittext, "20");
		AppDriver.shot(phone, "gold-7-phone");
		click(phone, R.id.exchangephoecost_submit_textview);
		assertEquals("兑现申请成功！待审核通过即可到帐！", ShadowToast.getTextOfLatestToast());

		// the exchange screen still shows 100.00; the visit asks for all of it, 20 of which are gone
		click(exchange, R.id.exchange_visit_linearlayout);
		Activity visit = AppDriver.follow(exchange);
		type(visit, R.id.visitexchange_cuser_edittext, "王五");
		type(visit, R.id.visitexchange_phonenum_edittext, "13800000009");
		type(visit, R.id.visitexchange_money_edittext, ".");
		click(visit, R.id.visitexchange_submit_textview);
		assertEquals("信息填写有误,不能为空请重新填写！", ShadowToast.getTextOfLatestToast());
		type(visit, R.id.visitexchange_money_edittext, "100");
		click(visit, R.id.visitexchange_submit_textview);
		// 100 is asked while only 100 − 20 = 80 is left after the phone credit, so the request
		// fails.
		assertEquals("兑现申请失败！信息填写有误请重新填写！", ShadowToast.getTextOfLatestToast());
		// what is left, 80, may be taken whole
		Activity visit80 = AppDriver.follow(clickReturning(myReward(), R.id.myreward_exchange_textview));
		click(visit80, R.id.exchange_visit_linearlayout);
		Activity last = AppDriver.follow(visit80);
		// A new reward screen and a new exchange screen show the real 80.00.
		assertEquals("80.00", text(last, R.id.visitexchange_balance_textview));
		type(last, R.id.visitexchange_cuser_edittext, "王五");
		type(last, R.id.visitexchange_phonenum_edittext, "13800000009");
		type(last, R.id.visitexchange_money_edittext, "80");
		click(last, R.id.visitexchange_submit_textview);
		assertEquals("兑现申请成功！待审核通过即可到帐！", ShadowToast.getTextOfLatestToast());
		// 80 − 80 = 0.00.
		assertEquals("0.00", text(myReward(), R.id.myreward_balance_textview));
	}

	/**
	 * Clicks and returns the same activity, for chaining into AppDriver.follow.
	 */
	private static Activity clickReturning(Activity a, int id) {
		click(a, id);
		return a;
	}

	@Test
	public void goldNotRecordedWhenTheServerIsOutOfReach() {
		// Points the HTTP proxy at port 1 so the request cannot reach the server; addOther is
		// expected to answer false rather than throw.
		System.setProperty("http.proxyPort", "1");
		assertTrue(!new GoldDaoImpl().addOther("1", "10", "1", "1", "share"));
	}

	@Test
	public void goldOrdersAreRefusedBeyondTheCoinsTheStockOrThePrice() {
		OrderDaoImpl orders = new OrderDaoImpl();
		// the flower card is sold out; 6 cake cards cost 600 of the 500 coins; 3 fruit cards are not 3 coins
		assertTrue(!orders.addOrder("1", "200", "", "0", "1", "2", "200", "200", "1", "0", "0", "", "20"));
		// 6 × 100 = 600 is more than the 500 coins.
		assertTrue(!orders.addOrder("1", "600", "", "0", "6", "1", "600", "600", "1", "0", "0", "", "10"));
		assertTrue(!orders.addOrder("1", "3", "", "0", "3", "3", "3", "3", "1", "0", "0", "", "5"));
		// 4 × 100 = 400 is within the 500 coins, so this order is accepted.
		assertTrue(orders.addOrder("1", "400", "", "0", "4", "1", "400", "400", "1", "0", "0", "", "10"));
		// 100 coins are left
		assertTrue(!orders.addOrder("1", "150", "", "0", "3", "3", "150", "150", "1", "0", "0", "", "5"));
		// 500 − 400 = 100; the refused orders took nothing.
		assertEquals("100", text(myGold(), R.id.tvIconCount));
		// a receipt is confirmed once
		assertTrue(orders.confirmOrder("2", "2", "2", "1"));
		// A second confirmation of the same receipt is refused.
		assertTrue(!orders.confirmOrder("2", "2", "2", "1"));
	}
}
