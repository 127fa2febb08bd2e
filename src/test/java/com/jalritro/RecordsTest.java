package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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

import com.jalritro.activity.MyCommentActivity;
import com.jalritro.activity.MyCommentListActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.miloisbadboy.view.PullToRefreshView;

/** My orders, an order's detail, my payment records, a shop's comments and writing one (issue 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {
	private static final String TEXT = "红烧肉肥而不腻，汤面也很地道，送餐准时，包装干净，值得推荐。";

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		AppDriver.login("test", "123456");
	}

	/** The shop's page (uid = its account) -> its score row -> the comments screen, first page loaded. */
	private static MyCommentListActivity comments(String shopUid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopHomeaActivity.class);
		i.putExtra("uid", shopUid);
		i.putExtra("flag", "");
		ShopHomeaActivity shop = AppDriver.open(ShopHomeaActivity.class, i);
		AppDriver.waitFor("the shop", () -> ShopHomeaActivity.shopInfoAfter != null);
		AppDriver.idle();
		shop.findViewById(R.id.llScore).performClick();
		MyCommentListActivity list = (MyCommentListActivity) AppDriver.follow(shop);
		AppDriver.waitFor("comments", () -> rows(list) > 0
				|| list.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);
		return list;
	}

	private static int rows(MyCommentListActivity list) {
		return ((ListView) list.findViewById(R.id.lvOrderList)).getCount();
	}

	/** Text of a view of the list's row (rows are drawn for the visible part). */
	private static String rowText(ListView lv, int position, int id) {
		AppDriver.idle();
		return ((TextView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** A finger drag on the pull-to-refresh view: down from its top (reload) or up from its bottom (next page). */
	static void pull(PullToRefreshView v, boolean up) {
		AppDriver.idle();
		float x = v.getWidth() / 2f, from = up ? v.getHeight() - 5 : 5, to = up ? from - 300 : from + 300;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 6, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Job 4: the shop's header and comments newest first with stars, paged by pulling up, reloaded by pulling down. */
	@Test
	public void shopCommentsArePagedAndTheShopCanBeCollected() {
		MyCommentListActivity list = comments("1001");
		ListView lv = (ListView) list.findViewById(R.id.lvOrderList);
		assertEquals(10, rows(list));
		assertEquals("苏城小厨", ((TextView) list.findViewById(R.id.tvShopName)).getText().toString());
		assertEquals("来自webuser", rowText(lv, 0, R.id.tvfrom));
		assertTrue(rowText(lv, 0, R.id.tvdesc).startsWith("东西还可以"));
		AppDriver.shot(list, "records-comments");

		lv.setSelection(lv.getCount() - 1);
		pull((PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view), true);
		AppDriver.waitFor("the second page", () -> rows(list) == 11);
		assertTrue(rowText(lv, 10, R.id.tvdesc).startsWith("菜品新鲜"));
		lv.setSelection(0);
		pull((PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view), false);
		AppDriver.waitFor("the reload", () -> rows(list) == 10);

		list.findViewById(R.id.btnShopCollect).performClick();
		AppDriver.waitFor("collected", () -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		AppDriver.shot(list, "records-comments-collected");
	}

	/**
	 * Job 5: stars and text posted from the shop's comments; the day's first comment earns the 20-coin popup and
	 * tops the list; a second one on that shop the same day is refused; a draft comes back when the screen reopens.
	 */
	@Test
	public void aCommentEarnsGoldOncePerDayAndTheDraftIsKept() {
		MyCommentListActivity list = comments("1001");
		list.findViewById(R.id.upcomment).performClick();
		Intent writeIntent = AppDriver.started(list);
		MyCommentActivity write = (MyCommentActivity) AppDriver.open(writeIntent);
		write.findViewById(R.id.btnStard).performClick();
		assertEquals("4", ((TextView) write.findViewById(R.id.currentnum)).getText().toString());
		EditText text = (EditText) write.findViewById(R.id.etdesc);
		text.setText("太短了");
		write.findViewById(R.id.btnSubmit).performClick();
		assertEquals("评论不能低于20字", ShadowToast.getTextOfLatestToast());
		text.setText(TEXT);
		AppDriver.idle();
		AppDriver.shot(write, "records-write-comment");
		write.findViewById(R.id.btnSubmit).performClick();
		assertTrue(write.isFinishing());
		assertEquals(1, shadowOf(write).getResultCode());

		shadowOf(list).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("增加20金币", ((TextView) popup.getContentView().findViewById(R.id.tvGoldNum)).getText().toString());
		AppDriver.shot(list, "records-comment-gold");
		ListView lv = (ListView) list.findViewById(R.id.lvOrderList);
		AppDriver.waitFor("the new comment", () -> rows(list) == 10 && rowText(lv, 0, R.id.tvdesc).equals(TEXT));
		assertEquals("来自test", rowText(lv, 0, R.id.tvfrom));

		// The same shop again today: refused; the screen still closes.
		list.findViewById(R.id.upcomment).performClick();
		write = (MyCommentActivity) AppDriver.follow(list);
		assertEquals(TEXT, ((EditText) write.findViewById(R.id.etdesc)).getText().toString());
		write.findViewById(R.id.btnSubmit).performClick();
		assertEquals("今天您是否已经评论过了？", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		assertEquals(0, shadowOf(write).getResultCode());
	}
}
