package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalritro.activity.MapActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.ShopInformation;
import com.jalritro.activity.SplashActivity;
import com.jalritro.adapter.MenuAdapter;
import com.jalritro.popwindow.ShopHomePop;
import com.baidu.mapapi.map.MapView;

/** A shop's page, its details, the cart and the orders paid in person, online, from the wallet or straight to a shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class OrderTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		AppDriver.login("test", "123456");
		// located near the shops of the seed (工业园区)
		SplashActivity.mLatitude = 31.2990;
		SplashActivity.mLontitude = 120.5850;
	}

	/** The page of the seed's shop 1 (account uid 1001), its menu loaded. */
	private static ShopHomeaActivity shopPage(String uid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", uid);
		i.putExtra("flag", "");
		ShopHomeaActivity shop = AppDriver.open(ShopHomeaActivity.class, i);
		ListView items = (ListView) shop.findViewById(R.id.listView2);
		AppDriver.waitFor("the menu", () -> items.getAdapter() != null && items.getChildCount() > 0);
		return shop;
	}

	private static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws a popup's or dialog's own window (AppDriver.shot draws the activity's). */
	private static void shotView(View root, String name) throws Exception {
		AppDriver.idle();
		int w = root.getWidth() > 0 ? root.getWidth() : 540;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				root.getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, root.getMeasuredHeight());
		int h = root.getMeasuredHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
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
		AppDriver.shot(shop, "order-shop-page");

		// two of the first item, one taken off again: count and total follow
		ListView items = (ListView) shop.findViewById(R.id.listView2);
		View add = row(items, 0).findViewById(R.id.ivAdd);
		add.performClick();
		add.performClick();
		assertEquals("2", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("56.0", ShopHomePop.txtMenu.getText().toString());
		row(items, 0).findViewById(R.id.ivSubtract).performClick();
		assertEquals("1", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("28.0", ShopHomePop.txtMenu.getText().toString());
		shotView(ShopHomePop.popwindow.getContentView(), "order-shop-cartbar");

		// another category, and an item's dialog adds one more
		ListView categories = (ListView) shop.findViewById(R.id.listView1);
		categories.performItemClick(row(categories, 1), 1, 1);
		AppDriver.idle();
		assertTrue(AppDriver.texts(shop).contains("苏式汤面(碗)"));
		items.performItemClick(row(items, 0), 0, 0);
		AppDriver.idle();
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("苏式汤面(碗)", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
		assertEquals("12", ((TextView) item.findViewById(R.id.tvMoney)).getText().toString());
		item.findViewById(R.id.addPay).performClick();
		assertEquals("2", ShopHomePop.tvTotalNumber.getText().toString());
		assertEquals("40.0", ShopHomePop.txtMenu.getText().toString());
		shotView(item.getWindow().getDecorView(), "order-shop-item");
		item.findViewById(R.id.button_back_mydialog).performClick();
		AppDriver.idle();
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
		AppDriver.shot(info, "order-shop-details");

		// call: the popup offers both numbers, one opens the dialer
		info.findViewById(R.id.llShopCall).performClick();
		PopupWindow dial = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View numbers = dial.getContentView();
		assertEquals("0512-62000011", ((TextView) numbers.findViewById(R.id.btnTelb)).getText().toString());
		numbers.findViewById(R.id.btnTela).performClick();
		Intent call = AppDriver.started(info);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0512-62000001", call.getDataString());
		numbers.findViewById(R.id.dialog_cancel_button).performClick();
		assertFalse(dial.isShowing());

		// the map, centred on the shop
		info.findViewById(R.id.shopinformation_adress_linearlayout).performClick();
		Activity map = AppDriver.follow(info);
		assertTrue(map instanceof MapActivity);
		MapView view = (MapView) map.findViewById(R.id.mvShopMap);
		AppDriver.waitFor("the map", () -> view.getMapCenter() != null && Math.abs(view.getMapCenter().getLatitudeE6() - 31300200) <= 1);
		assertEquals(120586800, view.getMapCenter().getLongitudeE6(), 1);
		assertEquals("苏城小厨", text(map, R.id.tvShopName));
		AppDriver.shot(map, "order-shop-map");
	}
}
