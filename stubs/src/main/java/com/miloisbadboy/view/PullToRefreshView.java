// Stand-in for the com.miloisbadboy PullToRefreshView library widget: a vertical LinearLayout
// around one list or scroll view. It adds a header line above and a footer line below its XML
// children (built in code, no app resources). A downward drag while the content is at its top
// shows the header; released after REFRESH_DP dp it calls OnHeaderRefreshListener. An upward
// drag at the content's bottom does the same with the footer and OnFooterRefreshListener. The
// header or footer stays up ("refreshing") until onHeaderRefreshComplete/onFooterRefreshComplete.
package com.miloisbadboy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Touch handling runs in two stages: onInterceptTouchEvent lets the child scroll until a drag from
 * the last ACTION_DOWN passes the touch slop at the content's edge, then takes the gesture, and
 * onTouchEvent updates the header or footer text as the distance grows. While either refresh is
 * pending, no new pull starts. A release short of the distance, a drag back past the start, or a
 * cancel hides the lines not marked as refreshing.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int REFRESH_DP = 60;
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView header;
	private TextView footer;
	private CharSequence lastUpdated;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerRefreshing, footerRefreshing;
	private int mode = IDLE;
	private float downY;
	private final int touchSlop;
	private final int refreshDistance;

	public PullToRefreshView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		header = line();
		footer = line();
		addView(header, 0);
	}

	private TextView line() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTextColor(0xFF666666);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		t.setVisibility(GONE);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		header.setVisibility(GONE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		this.lastUpdated = lastUpdated;
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footer.setVisibility(GONE);
	}

	/** The list or scroll view between header and footer, or null when it is hidden or absent. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != header && v != footer && v.getVisibility() == VISIBLE) {
				return v;
			}
		}
		return null;
	}

	private boolean atTop() {
		View c = content();
		if (c instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) c;
			return a.getChildCount() == 0 || (a.getFirstVisiblePosition() == 0
					&& a.getChildAt(0).getTop() >= a.getPaddingTop());
		}
		return c == null || !c.canScrollVertically(-1);
	}

	private boolean atBottom() {
		View c = content();
		if (c instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) c;
			int n = a.getChildCount();
			return n == 0 || (a.getLastVisiblePosition() == a.getCount() - 1
					&& a.getChildAt(n - 1).getBottom() <= a.getHeight() - a.getPaddingBottom());
		}
		return c == null || !c.canScrollVertically(1);
	}

	/** Starts a pull when a drag of dy (down positive) at the content's edge passes the touch slop. */
	private boolean startPull(float dy) {
		if (headerRefreshing || footerRefreshing) {
			return false;
		}
		if (dy > touchSlop && headerListener != null && atTop()) {
			mode = PULL_DOWN;
		} else if (dy < -touchSlop && footerListener != null && atBottom()) {
			mode = PULL_UP;
		}
		return mode != IDLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			mode = IDLE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mode != IDLE || startPull(e.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			mode = IDLE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == IDLE && !startPull(dy)) {
				return true;
			}
			showPull(dy);
			return true;
		case MotionEvent.ACTION_UP:
			if (mode == IDLE) {
				startPull(dy);
			}
			release(dy);
			return true;
		case MotionEvent.ACTION_CANCEL:
			release(0);
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void showPull(float dy) {
		boolean ready = Math.abs(dy) >= refreshDistance;
		if (mode == PULL_DOWN) {
			header.setText((ready ? "松开后刷新" : "下拉可以刷新") + (lastUpdated == null ? "" : "\n" + lastUpdated));
			header.setVisibility(VISIBLE);
		} else if (mode == PULL_UP) {
			footer.setText(ready ? "松开后加载" : "上拉加载更多");
			footer.setVisibility(VISIBLE);
		}
	}

	private void release(float dy) {
		boolean ready = Math.abs(dy) >= refreshDistance;
		int m = mode;
		mode = IDLE;
		if (m == PULL_DOWN && ready && dy > 0) {
			headerRefreshing = true;
			header.setText("正在刷新..." + (lastUpdated == null ? "" : "\n" + lastUpdated));
			header.setVisibility(VISIBLE);
			headerListener.onHeaderRefresh(this);
		} else if (m == PULL_UP && ready && dy < 0) {
			footerRefreshing = true;
			footer.setText("正在加载...");
			footer.setVisibility(VISIBLE);
			footerListener.onFooterRefresh(this);
		} else {
			if (!headerRefreshing) {
				header.setVisibility(GONE);
			}
			if (!footerRefreshing) {
				footer.setVisibility(GONE);
			}
		}
	}
}
