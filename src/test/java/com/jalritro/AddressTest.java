/*
 * Exercises the address book and the favourite shops end to end under Robolectric, driving the
 * real screens through AppDriver and checking the outcome both on screen and through the app's own
 * DAO classes. Each test starts from the seeded server state and an empty screen stack that setUp
 * restores. From there a helper chain (home, hub, addressList or cakeShop) reaches the screen
 * under test. The static user field picks who home() logs in. A test may switch it to "nophone"
 * before navigating, and setUp sets it back.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalritro.DAL.impl.AddressDaoImpl;
import com.jalritro.DAL.impl.CollectionDaoImpl;
import com.jalritro.DAL.impl.UserDaoImpl;
import com.jalritro.activity.AddAddressActivity;
import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.FirstpageActivity;
import com.jalritro.activity.MyAddressActivity;
import com.jalritro.activity.MyCollectionActivity;
import com.jalritro.activity.SelectAddressActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.entity.Address;

/**
 * The address book (list, default, delete, add with the area pickers and the map point, edit) and the
 * favourite shops (collect, list, open, swipe to delete), from the "my" tab, against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

	/** The user (name, password) the home screen logs in once it shows. */
	private static String[] user;

	/**
	 * Runs before each test: server() closes the screens a previous test left and resets the
	 * server's data to the seed.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// The static field would otherwise keep the "nophone" user a previous test switched to.
		user = new String[] { "test", "123456" };
	}

	/**
	 * Runs after each test, even a failed one, so a test that changed the connection does not
	 * leave the next test without a server.
	 */
	@After
	public void tearDown() throws Exception {
		// back to the replacement after a test that cut it off
		AppDriver.server();
	}

	/** Job 1: the list; a tap makes an entry the default (the list closes), a long press deletes one. */
	@Test
	public void myAddresses() throws Exception {
		// A second entry for user "1". The seeded entry stays the default, so only row 0 shows the
		// default mark.
		new AddressDaoImpl().add("1", "李女士", "江苏省", "苏州市", "姑苏区", "人民路100号 3楼", "13900000002", "120.62", "31.30", "0");
		Activity list = addressList();
		ListView lv = (ListView) list.findViewById(R.id.lvAddress);
		assertTrue(AppDriver.texts(list).contains("江苏省 苏州市 姑苏区 人民路100号 3楼"));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ivDefault).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ivDefault).getVisibility());
		AppDriver.shot(list, "address-1-list");

		// A tap at position 1 makes that entry the default and finishes the list, which is why the
		// test waits for isFinishing.
		lv.performItemClick(row(lv, 1), 1, 1);
		AppDriver.waitFor("the list to close", list::isFinishing);
		assertEquals("李女士", defaultAddress("1").getName());

		// The old list has finished, so a fresh one is opened. Row 1 now carries the mark, so a
		// change of default does not reorder the rows.
		list = addressList();
		ListView lv2 = (ListView) list.findViewById(R.id.lvAddress);
		assertEquals(View.VISIBLE, row(lv2, 1).findViewById(R.id.ivDefault).getVisibility());
		// The long-press menu shows up as an alert dialog under Robolectric. Its item 0 deletes
		// the entry.
		row(lv2, 0).showContextMenu();
		AppDriver.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Waits for both the toast and the shrunken list, so the server is read only after the app
		// has applied the delete.
		AppDriver.waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv2.getChildCount() == 1);
		// Only the entry just made default remains, so deleting the former default leaves the new
		// one.
		List<Address> left = new AddressDaoImpl().getArea("1");
		assertEquals(1, left.size());
		assertEquals("李女士", left.get(0).getName());
	}

	/** Job 2: a new address; the area picked through the three pickers (not the located one) and the map point are saved. */
	@Test
	public void addAddress() throws Exception {
		Activity list = addressList();
		// The add row starts the form and finishes the list; the form's save brings the list back.
		list.findViewById(R.id.llAddNew).performClick();
		Activity form = AppDriver.follow(list);
		assertTrue(list.isFinishing());
		// the form starts with the located area
		SharedPreferences located = RuntimeEnvironment.getApplication().getSharedPreferences("Address", 0);
		assertEquals(located.getString("province", "none") + " " + located.getString("city", "none") + " "
				+ located.getString("district", "none"), text(form, R.id.tvArea));

		// Each picker starts the next one and finishes itself. Province row 0, city row 0 and
		// district row 2 give the area asserted below.
		form.findViewById(R.id.llAddress).performClick();
		Activity sheng = AppDriver.follow(form);
		pick(sheng, R.id.lvSheng, R.id.llAddraTag, 0);
		Activity shi = AppDriver.follow(sheng);
		AppDriver.shot(shi, "address-2-city");
		pick(shi, R.id.lvShi, R.id.llAddraTag, 0);
		Activity qu = AppDriver.follow(shi);
		AppDriver.shot(qu, "address-2-district");
		pick(qu, R.id.lvQu, R.id.llAddra, 2);
		assertTrue(sheng.isFinishing() && shi.isFinishing() && qu.isFinishing());
		// back on the form, as the activity manager resumes it
		new Instrumentation().callActivityOnResume(form);
		assertEquals("江苏省 苏州市 吴中区", text(form, R.id.tvArea));

		((EditText) form.findViewById(R.id.etName)).setText("王先生");
		EditText detail = (EditText) form.findViewById(R.id.etDetail);
		detail.setText("金鸡湖大道88号");
		// A tap on the detail field, given before the point search is started with tvBtn.
		touch(detail, 10, 10, 10, 10);
		form.findViewById(R.id.tvBtn).performClick();
		TextView confirm = (TextView) form.findViewById(R.id.tvQuery);
		// The confirm button only shows once a point has been found for the detail text.
		AppDriver.waitFor("the point", () -> confirm.getVisibility() == View.VISIBLE);
		AppDriver.shot(form, "address-2-map");
		confirm.performClick();
		((EditText) form.findViewById(R.id.etDoor)).setText("5栋");
		((EditText) form.findViewById(R.id.etTel)).setText("13912345678");
		// Lets pending layout and background work settle so the screenshot shows the final form.
		AppDriver.run(200);
		AppDriver.shot(form, "address-2-form");
		form.findViewById(R.id.llSave).performClick();

		// Saving starts a fresh address list and finishes the form.
		Activity back = AppDriver.follow(form);
		assertTrue(form.isFinishing());
		assertTrue(back instanceof MyAddressActivity);
		ListView lv = (ListView) back.findViewById(R.id.lvAddress);
		// Waits until the list has its second row before reading the window's texts.
		row(lv, 1);
		assertTrue(AppDriver.texts(back).contains("江苏省 苏州市 吴中区 金鸡湖大道88号 5栋"));
		Address a = new AddressDaoImpl().getArea("1").get(1);
		assertEquals("13912345678", a.getTel());
		assertEquals("13912345678", a.getPhone());
		// A tolerance of 0.02 degrees on each coordinate, since the point comes from the search
		// and not from a fixed value.
		assertEquals(120.5853, Double.parseDouble(a.getX()), 0.02);
		assertEquals(31.2990, Double.parseDouble(a.getY()), 0.02);
		// The newly saved entry becomes the user's default.
		assertEquals("王先生", defaultAddress("1").getName());

		// one saved with no search and no map move has the point the form starts on, the located one
		back.findViewById(R.id.llAddNew).performClick();
		Activity form2 = AppDriver.follow(back);
		form2.findViewById(R.id.llAddress).performClick();
		Activity sheng2 = AppDriver.follow(form2);
		pick(sheng2, R.id.lvSheng, R.id.llAddraTag, 0);
		Activity shi2 = AppDriver.follow(sheng2);
		pick(shi2, R.id.lvShi, R.id.llAddraTag, 0);
		// District row 0 this time, so this entry's area differs from the first one.
		pick(AppDriver.follow(shi2), R.id.lvQu, R.id.llAddra, 0);
		// Resumed by hand for the same reason as the first form.
		new Instrumentation().callActivityOnResume(form2);
		((EditText) form2.findViewById(R.id.etName)).setText("赵女士");
		((EditText) form2.findViewById(R.id.etDetail)).setText("现代大道1号");
		((EditText) form2.findViewById(R.id.etTel)).setText("13912345679");
		form2.findViewById(R.id.llSave).performClick();
		// Waits for the third row, so the server is read only after the save has completed.
		row((ListView) AppDriver.follow(form2).findViewById(R.id.lvAddress), 2);
		Address plain = new AddressDaoImpl().getArea("1").get(2);
		assertEquals("赵女士", plain.getName());
		// With no search the saved point equals the located coordinates held in SplashActivity's
		// statics, to within 1e-5.
		assertEquals(SplashActivity.mLontitude, Double.parseDouble(plain.getX()), 1e-5);
		assertEquals(SplashActivity.mLatitude, Double.parseDouble(plain.getY()), 1e-5);
	}

	/** Job 3: the form filled from the entry; a changed name and phone saved back to the same entry. */
	@Test
	public void editAddress() throws Exception {
		Activity list = addressList();
		ListView lv = (ListView) list.findViewById(R.id.lvAddress);
		// llInto on the seeded row 0 opens the form in edit mode, filled from that entry.
		row(lv, 0).findViewById(R.id.llInto).performClick();
		Activity form = AppDriver.follow(list);
		assertEquals("修改我的地址", text(form, R.id.btnTitle));
		assertEquals("张先生", text(form, R.id.etName));
		assertEquals("江苏省 苏州市 工业园区", text(form, R.id.tvArea));
		assertEquals("星湖街328号", text(form, R.id.etDetail));
		assertEquals("2幢101室", text(form, R.id.etDoor));
		assertEquals("13800000001", text(form, R.id.etTel));
		AppDriver.shot(form, "address-3-edit");

		((EditText) form.findViewById(R.id.etName)).setText("张太太");
		((EditText) form.findViewById(R.id.etTel)).setText("0512-65000000");
		// Saving returns to a freshly started list, just as adding does.
		form.findViewById(R.id.llSave).performClick();
		Activity back = AppDriver.follow(form);
		row((ListView) back.findViewById(R.id.lvAddress), 0);
		assertTrue(AppDriver.texts(back).contains("张太太"));
		List<Address> all = new AddressDaoImpl().getArea("1");
		// Still one entry, so the edit updated the existing entry in place and did not add a new
		// one.
		assertEquals(1, all.size());
		assertEquals("0512-65000000", all.get(0).getTel());
		// The unchanged point (tolerance 1e-5) and area show that fields left alone keep their
		// stored values.
		assertEquals(120.5853, Double.parseDouble(all.get(0).getX()), 1e-5);
		assertEquals("工业园区", all.get(0).getArea());
	}

	/**
	 * Job 6: the favourites, newest first; a tap opens the shop's page (which shows the shop collected), a sideways
	 * swipe shows delete, which removes it.
	 */
	@Test
	public void myFavourites() throws Exception {
		// Two collects for user "1", the id that getCollection reads below. The second one is
		// newer, so it becomes row 0.
		new CollectionDaoImpl().SetCollectionCounts("1", "1", "1", "1");
		new CollectionDaoImpl().SetCollectionCounts("1", "1", "3", "3");
		Activity hub = hub();
		hub.findViewById(R.id.llMyColl).performClick();
		Activity favs = AppDriver.follow(hub);
		assertTrue(favs instanceof MyCollectionActivity);
		ListView lv = (ListView) favs.findViewById(R.id.frag1_contentlistview);
		// Waiting for row 1 first ensures both rows are laid out before row 0 is read.
		row(lv, 1);
		View cake = row(lv, 0);
		assertEquals("甜心蛋糕坊", text(cake, R.id.tvCollectionName));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.ivPoint).getVisibility());
		AppDriver.shot(favs, "address-6-favourites");

		// Down and up only 4 px apart act as a tap on row 1, not as a swipe.
		touch(row(lv, 1), 100, 30, 104, 32);
		// Only the intent is taken here, so its extras can be checked before the page is built
		// from it.
		Intent open = AppDriver.started(favs);
		assertEquals(ShopHomeaActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("uid"));
		assertEquals("0", open.getStringExtra("point"));
		// the page of a collected shop shows it so, and refuses another collect
		Activity shop = loaded((ShopHomeaActivity) AppDriver.open(open), "苏城小厨");
		View collect = shop.findViewById(R.id.btnShopCollect);
		// The collected mark comes after the page's own check against the server, hence the wait.
		AppDriver.waitFor("the collected mark", () -> collected(collect));
		collect.performClick();
		assertEquals("已经收藏过，无法再收藏", ShadowToast.getTextOfLatestToast());
		shop.findViewById(R.id.mycollection_return_Linear).performClick();

		// A 160 px leftward move from x=200 to x=40 counts as a swipe and reveals the row's delete
		// view.
		touch(cake, 200, 30, 40, 34);
		View del = cake.findViewById(R.id.del);
		assertEquals(View.VISIBLE, del.getVisibility());
		AppDriver.shot(favs, "address-6-swiped");
		del.performClick();
		AppDriver.waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// One favourite left in the adapter and, read back from the server, it is the shop that
		// was not swiped.
		assertEquals(1, lv.getAdapter().getCount());
		JSONArray left = new JSONArray(new UserDaoImpl().getCollection("1", "0"));
		assertEquals(1, left.length());
		assertEquals("苏城小厨", left.getJSONObject(0).getString("name"));
	}

	/** Job 5 on the shop's page: the first collect shows the gold it gives and marks the button; a second tap is refused. */
	@Test
	public void collectFromTheShopPage() throws Exception {
		// A different user, whose favourites are read back below under id "2".
		user = new String[] { "nophone", "654321" };
		ShopHomeaActivity shop = cakeShop();
		View collect = shop.findViewById(R.id.btnShopCollect);
		assertFalse(collected(collect));
		collect.performClick();
		// The gold notice is shown in a PopupWindow, taken from the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("增加10金币", text(pop.getContentView(), R.id.tvGoldNum));
		assertTrue(collected(collect));
		AppDriver.shot(shop, "address-5-collected");
		collect.performClick();
		assertEquals("已经收藏过，无法再收藏", ShadowToast.getTextOfLatestToast());
		// Exactly one favourite, shop "1003", so the refused second tap stored nothing.
		JSONArray mine = new JSONArray(new UserDaoImpl().getCollection("2", "0"));
		assertEquals(1, mine.length());
		assertEquals("1003", mine.getJSONObject(0).getString("suid"));
		shop.findViewById(R.id.mycollection_return_Linear).performClick();
	}

	/**
	 * Job 5 on the shop's comments page (a user whose collect gold is spent): "收藏成功", a second tap refused; back on
	 * the shop's page the button shows the shop collected.
	 */
	@Test
	public void collectFromTheCommentsPage() throws Exception {
		// This test keeps the default user "test", whose favourites are read under id "1".
		ShopHomeaActivity shop = cakeShop();
		shop.findViewById(R.id.llScore).performClick();
		Activity comments = AppDriver.follow(shop);
		View collect = comments.findViewById(R.id.btnShopCollect);
		assertFalse(collected(collect));
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(collected(collect));
		AppDriver.shot(comments, "address-5-comments");
		collect.performClick();
		assertEquals("已经收藏过，无法再收藏", ShadowToast.getTextOfLatestToast());
		comments.findViewById(R.id.llReturn).performClick();
		// Resumed by hand so the shop page re-checks its collected state, which the comments page
		// changed.
		new Instrumentation().callActivityOnResume(shop);
		assertTrue(collected(shop.findViewById(R.id.btnShopCollect)));
		// A single favourite, so the shop page and the comments page write the same record.
		assertEquals(1, new JSONArray(new UserDaoImpl().getCollection("1", "0")).length());
		shop.findViewById(R.id.mycollection_return_Linear).performClick();
	}

	/** After a logout, a shop's page opens (the favourites of the last user are dropped, shop G17). */
	@Test
	public void shopPageAfterLogout() throws Exception {
		// One favourite exists before the logout, and the list is opened so it loads that
		// favourite.
		new CollectionDaoImpl().SetCollectionCounts("1", "1", "2", "2");
		Activity hub = hub();
		hub.findViewById(R.id.llMyColl).performClick();
		Activity favs = AppDriver.follow(hub);
		row((ListView) favs.findViewById(R.id.frag1_contentlistview), 0);
		favs.findViewById(R.id.mycollection_return_Linear).performClick();
		hub.findViewById(R.id.llMySet).performClick();
		Activity settings = AppDriver.follow(hub);
		// Logging out finishes the settings screen.
		settings.findViewById(R.id.exitAccount).performClick();
		assertTrue(settings.isFinishing());

		// The shop page is built directly; its "uid" extra selects the shop, and "flag" is left
		// empty.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		open.putExtra("uid", "1002");
		open.putExtra("flag", "");
		// The test passes when the page shows its name and menu with no user logged in.
		ShopHomeaActivity shop = loaded((ShopHomeaActivity) AppDriver.open(open), "邻里便利店");
		shop.findViewById(R.id.mycollection_return_Linear).performClick();
	}

	/**
	 * Job 5's rules, through the call the collect buttons make (CollectionDaoImpl.SetCollectionCounts): the first
	 * collect gives the gold of the task "收藏商家", a later one none ("true"), a shop already collected or unknown is
	 * refused ("false"); after a delete it can be collected again. The favourites list ends with "false".
	 */
	@Test
	public void collectingRules() throws Exception {
		CollectionDaoImpl dao = new CollectionDaoImpl();
		// The first collect for user "2" returns a JSON string in "data" whose "collect" value is
		// a positive gold amount.
		JSONObject first = dao.SetCollectionCounts("2", "1", "2", "2");
		assertTrue(Integer.parseInt(new JSONObject(first.getString("data")).getString("collect")) > 0);
		// A second shop is accepted, but it earns no gold.
		assertEquals("true", dao.SetCollectionCounts("2", "1", "3", "3").getString("data"));
		// Repeating the first shop is refused.
		assertEquals("false", dao.SetCollectionCounts("2", "1", "2", "2").getString("data"));
		// Shop "99" is not in the seed, so it is refused as well.
		assertEquals("false", dao.SetCollectionCounts("2", "1", "99", "99").getString("data"));
		JSONArray mine = new JSONArray(new UserDaoImpl().getCollection("2", "0"));
		assertEquals(2, mine.length());
		// Index 1 is the first shop collected ("1002"); it is used for the delete below.
		assertEquals("1002", mine.getJSONObject(1).getString("suid"));
		assertEquals("false", new UserDaoImpl().getCollection("2", "10"));
		// Deleting by the favourite's id frees the shop; collecting it again then earns "true",
		// not more gold.
		assertEquals("true", dao.del(mine.getJSONObject(1).getString("id")));
		assertEquals("true", dao.SetCollectionCounts("2", "1", "2", "2").getString("data"));
		// A user with no favourites gets "false" in place of an empty array.
		assertEquals("false", new UserDaoImpl().getCollection("3", "0"));
	}

	/**
	 * Another user has his own (empty) book; with the server out of reach a tap fails visibly and the list stays, and a
	 * delete, an edit and a new entry fail visibly too.
	 */
	@Test
	public void emptyBookAndUnreachableServer() throws Exception {
		user = new String[] { "nophone", "654321" };
		Activity empty = addressList();
		// The empty-state text becomes visible once the load for a user with no addresses has
		// finished.
		AppDriver.waitFor("the empty text", () -> empty.findViewById(R.id.tvNoResultLoad).getVisibility() == View.VISIBLE);
		AppDriver.shot(empty, "address-empty");

		// Back to the default user, who has one seeded entry.
		user = new String[] { "test", "123456" };
		Activity list = addressList();
		ListView lv = (ListView) list.findViewById(R.id.lvAddress);
		View only = row(lv, 0);
		// Setting the proxy port to 1 cuts the app off from the server; tearDown's server() call
		// restores the connection.
		System.setProperty("http.proxyPort", "1");
		lv.performItemClick(only, 0, 0);
		AppDriver.waitFor("the failure", () -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed update the list stays open, unlike the successful tap in myAddresses.
		assertFalse(list.isFinishing());

		// The delete goes through the same context menu as in myAddresses and now fails.
		only.showContextMenu();
		AppDriver.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppDriver.waitFor("the failed delete", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		only.findViewById(R.id.llInto).performClick();
		Activity edit = AppDriver.follow(list);
		// Saving the unchanged edit form fails and, as the follow below shows, still starts the
		// list again.
		edit.findViewById(R.id.llSave).performClick();
		AppDriver.waitFor("the failed edit", () -> "添加或编辑失败...".equals(ShadowToast.getTextOfLatestToast()));
		Activity again = AppDriver.follow(edit);
		again.findViewById(R.id.llAddNew).performClick();
		Activity add = AppDriver.follow(again);
		((EditText) add.findViewById(R.id.etName)).setText("赵女士");
		((EditText) add.findViewById(R.id.etDetail)).setText("现代大道1号");
		((EditText) add.findViewById(R.id.etTel)).setText("13912345679");
		add.findViewById(R.id.llSave).performClick();
		// The "adding" toast is shown synchronously on save, before the request fails.
		assertEquals("添加中...请稍等", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("the failed add", () -> "添加或编辑失败...".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** SelectAddressActivity, started as Android would: the user's addresses; a tap hands that row back, the add row opens the form. */
	@Test
	public void selectAddress() throws Exception {
		new AddressDaoImpl().add("1", "李女士", "江苏省", "苏州市", "姑苏区", "人民路100号", "13900000002", "120.62", "31.30", "0");
		// Logs in without the home screen, because this screen is opened directly.
		AppDriver.login(user[0], user[1]);
		Activity select = AppDriver.open(SelectAddressActivity.class);
		// tvLoad goes GONE once the addresses have been loaded.
		AppDriver.waitFor("the addresses", () -> select.findViewById(R.id.tvLoad).getVisibility() == View.GONE);
		ListView lv = (ListView) select.findViewById(R.id.lvAddress);
		View second = row(lv, 1);
		AppDriver.shot(select, "address-select");
		// A tap finishes the screen and hands the row back through SelectAddressActivity's static
		// fields.
		lv.performItemClick(second, 1, 1);
		assertTrue(select.isFinishing());
		// The address string joins province, city, district and detail with single spaces.
		assertEquals("江苏省 苏州市 姑苏区 人民路100号", SelectAddressActivity.address);
		assertEquals("13900000002", SelectAddressActivity.tel);
		assertEquals("李女士", SelectAddressActivity.name);
		assertEquals(new AddressDaoImpl().getArea("1").get(1).getId(), SelectAddressActivity.addressId);

		// A second instance shows that the add row starts AddAddressActivity.
		Activity again = AppDriver.open(SelectAddressActivity.class);
		again.findViewById(R.id.llAddNew).performClick();
		assertTrue(AppDriver.follow(again) instanceof AddAddressActivity);
	}

	// --- helpers

	/** The home screen, reached from the start, then the user logged in. */
	private static Activity home() throws Exception {
		Activity home = AppDriver.open(SplashActivity.class);
		// Follows each started activity from the splash screen until FirstActivity appears. If
		// FirstActivity never appears, follow() times out.
		while (!(home instanceof FirstActivity)) {
			home = AppDriver.follow(home);
		}
		// The login comes after the home screen is reached and fills the same statics the login
		// screen does.
		AppDriver.login(user[0], user[1]);
		return home;
	}

	/** The "my" tab of the home screen, as the user opens it. */
	private static Activity hub() throws Exception {
		Activity home = home();
		// radio_button3 switches to the "my" tab. tab() builds that tab's activity the first time
		// it is shown.
		home.findViewById(R.id.radio_button3).performClick();
		return AppDriver.tab(home);
	}

	/** The page of the cake shop (甜心蛋糕坊), opened from the home tab's cake category, loaded with its menu. */
	private static ShopHomeaActivity cakeShop() throws Exception {
		Activity tab = AppDriver.tab(home());
		// The home tab shows its content only after the city has loaded, which is signalled by the
		// static tvLoadCity going GONE.
		AppDriver.waitFor("the city", () -> FirstpageActivity.tvLoadCity.getVisibility() == View.GONE);
		tab.findViewById(R.id.fp_cake_IV).performClick();
		Activity cakes = AppDriver.follow(tab);
		ListView lv = (ListView) cakes.findViewById(R.id.lvShopInfo);
		// Row 0 of the cake category is the shop whose name is checked by loaded().
		lv.performItemClick(row(lv, 0), 0, 0);
		ShopHomeaActivity shop = (ShopHomeaActivity) AppDriver.follow(cakes);
		return loaded(shop, "甜心蛋糕坊");
	}

	/**
	 * Waits for a shop's page to show the shop and its menu, as the user sees it before acting: a menu that comes in
	 * after the page is closed stays in the page's statics for the next shop.
	 */
	private static ShopHomeaActivity loaded(ShopHomeaActivity shop, String name) {
		AppDriver.waitFor("the shop", () -> text(shop, R.id.tvShopName).equals(name));
		ListView menu = (ListView) shop.findViewById(R.id.listView2);
		// Both an adapter and a laid-out row are required, because an adapter alone can still be
		// empty.
		AppDriver.waitFor("the menu", () -> menu.getAdapter() != null && menu.getChildCount() > 0);
		return shop;
	}

	/**
	 * True when the button's background is the btn_ysc drawable. Drawables loaded from the same
	 * resource share a ConstantState, so equal states mean the same image.
	 */
	private static boolean collected(View button) {
		return button.getBackground().getConstantState()
				.equals(button.getResources().getDrawable(R.drawable.btn_ysc).getConstantState());
	}

	/** The address book as the "my" tab opens it, loaded. */
	private static Activity addressList() throws Exception {
		Activity hub = hub();
		hub.findViewById(R.id.llMyAddress).performClick();
		Activity list = AppDriver.follow(hub);
		// tvLoad goes GONE once the list has been filled.
		AppDriver.waitFor("the addresses", () -> list.findViewById(R.id.tvLoad).getVisibility() == View.GONE);
		return list;
	}

	/**
	 * Reads the user's addresses from the server and returns the first one whose default time is
	 * not "0". It returns null when there is none, so a caller's getName() then fails the test.
	 */
	private static Address defaultAddress(String uid) {
		for (Address a : new AddressDaoImpl().getArea(uid)) {
			if (!a.getDefault_time().equals("0")) {
				return a;
			}
		}
		return null;
	}

	/** Row i of a list, once laid out. */
	private static View row(ListView lv, int i) {
		// Rows exist only once the ListView has laid them out after its adapter is filled, so the
		// method waits for that before reading a row.
		AppDriver.waitFor("row " + i, () -> lv.getChildCount() > i);
		return lv.getChildAt(i);
	}

	/** Taps row i of a picker list (its tap target). */
	private static void pick(Activity picker, int list, int target, int i) {
		row((ListView) picker.findViewById(list), i).findViewById(target).performClick();
		// Runs what the tap posted, so the next picker's start is recorded before follow() reads
		// it.
		AppDriver.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger down at (x0, y0) and up at (x1, y1). */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		// Both events share downTime t and the up event comes 100 ms later, so the view sees one
		// short gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// Runs the click or swipe handling the view posted to the main looper.
		AppDriver.idle();
	}
}
