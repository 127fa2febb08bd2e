/*
 * Answers the top and end checks from the ListView's child positions, and adds scroll-load by
 * listening to the list's own scroll events. Both scroll callbacks go through canScrollLoad, so a
 * load starts only when scroll-load is on, more data is expected and nothing is running. The
 * caller ends each load with onPullUpRefreshComplete and reports the end of data with
 * setHasMoreData(false).
 */
package com.jalritro.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * PullToRefreshBase over a ListView. With scroll-load on, a footer row (not selectable) is added to
 * the list, and reaching the list's end (a fling or scroll that stops there, or a scroll, such as
 * setSelection of the last data row, that brings the footer into view) calls onPullUpToRefresh
 * while more data is expected.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private ListView mListView;
	private LoadingLayout mLoadMoreFooterLayout;
	private boolean mHasMoreData = true;
	/**
	 * Position and count at the last load started by onScroll; both are -1 until the first one.
	 */
	private int mLastLoadFirstItem = -1;
	private int mLastLoadTotalCount = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(this);
		// Pull-up gestures start off, so loading more comes only from scroll-load unless a caller
		// turns pull-load on.
		setPullLoadEnabled(false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
			}
			// The footer row is added only once. Turning scroll-load off just hides it, and
			// turning it on again reuses the same row.
			if (mLoadMoreFooterLayout.getParent() == null) {
				mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.setVisibility(View.VISIBLE);
		} else if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled()) {
			return mLoadMoreFooterLayout;
		}
		return super.getFooterLoadingLayout();
	}

	/**
	 * False shows "no more data" in the footer and stops loading on scroll.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// While a load runs, the footer keeps its loading text; the flag is still stored and later
		// checked by canScrollLoad.
		if (!isPullLoading()) {
			getFooterLoadingLayout().setState(hasMoreData ? ILoadingLayout.State.RESET
					: ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		final Adapter adapter = mListView.getAdapter();
		// A list with no adapter, no rows or nothing laid out counts as both at its top and at its
		// end.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		final Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		final int lastItemPosition = adapter.getCount() - 1;
		final int lastVisiblePosition = mListView.getLastVisiblePosition();
		// Example: 10 data rows plus the footer row give a count of 11 and lastItemPosition 10, so
		// having position 9 or 10 visible passes this check.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			final int childIndex = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(),
					mListView.getChildCount() - 1);
			final View lastVisibleChild = mListView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
			}
		}
		return false;
	}

	private boolean canScrollLoad() {
		return isScrollLoadEnabled() && mHasMoreData && !isPullLoading() && !isPullRefreshing();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked when scrolling stops or a fling begins; in both cases the list must already be
		// at its end.
		if (canScrollLoad() && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A list scrolled away from its top whose last row (the footer) came into view. The same
		// position and count never load twice, so an empty page does not load again by itself.
		if (canScrollLoad() && firstVisibleItem > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (firstVisibleItem != mLastLoadFirstItem || totalItemCount != mLastLoadTotalCount)) {
			// Example: 11 rows with 5 visible from position 6 give 6 + 5 >= 11, so a load starts.
			// Once the new page raises the count, the same position can load again.
			mLastLoadFirstItem = firstVisibleItem;
			mLastLoadTotalCount = totalItemCount;
			startLoading();
		}
	}
}
