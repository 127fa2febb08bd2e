/*
 * Routes touch events to a header or footer whose height follows the finger, and turns a release
 * into a refresh or load callback. On ACTION_MOVE past the touch slop, onInterceptTouchEvent
 * decides whether to take the gesture and in which direction. onTouchEvent then resizes the header
 * or footer and tracks the pull state, and on release either starts the callback or collapses the
 * layout. The caller must finish with onPullDownRefreshComplete or onPullUpRefreshComplete; until
 * then that state stays REFRESHING and no new pull starts.
 */
package com.jalritro.service;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout holding a header, the refreshable view and a footer. Pulling the view down
 * from its top past the header's height refreshes it (onPullDownToRefresh); pulling it up from its
 * end, when pull-load is on, loads more (onPullUpToRefresh). Subclasses make the view and tell
 * when it sits at its top or end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each callback fires once per refresh or load, because the REFRESHING state blocks repeats
	 * until the matching complete method is called.
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后会被调用 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 加载更多时会被调用或上拉时调用 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 阻尼系数 */
	private static final float OFFSET_RATIO = 2.5f;
	private float mLastMotionY = -1;
	private OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Cached heights let setHeaderHeight and setFooterHeight skip a relayout when nothing changed.
	 * They start at 0, matching the 0-height layout params given in the constructor.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * True from the move that claims a gesture until its UP or CANCEL; while it is set, this view
	 * handles the gesture instead of the child.
	 */
	private boolean mIsHandledTouchEvent = false;
	private boolean mIsPullingDown = false;
	private float mPullOffset = 0;
	private int mTouchSlop;
	/**
	 * Header and footer keep separate states, but REFRESHING in either one blocks new pulls in
	 * both directions.
	 */
	private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
	private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;
	T mRefreshableView;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called from this constructor, before the subclass's constructor body and field
		// initializers run, so implementations must not rely on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0 and the refreshable view takes all the weight, so
		// only the content shows until a pull grows one of the edges.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建可以刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 判断刷新的View是否滑动到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 判断刷新的View是否滑动到底 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** 加载更多时显示状态的布局；滚动加载时由子类换成列表里的底部布局 */
	protected LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * After delayMillis, shows the header as refreshing and calls onPullDownToRefresh.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// If a refresh is already running when the Runnable runs, startRefreshing returns without
		// a second callback. Even with delayMillis 0, the refresh waits for a later turn of the
		// message loop.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/** 结束下拉刷新 */
	public void onPullDownRefreshComplete() {
		// Ignored unless a refresh is running, so a stray or repeated call cannot collapse a
		// header that is still being pulled.
		if (isPullRefreshing()) {
			mPullDownState = ILoadingLayout.State.RESET;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			setHeaderHeight(0);
		}
	}

	/** 结束上拉加载更多 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = ILoadingLayout.State.RESET;
			// Goes through getFooterLoadingLayout so that a subclass's in-list footer is reset
			// when scroll-load is on.
			getFooterLoadingLayout().setState(ILoadingLayout.State.RESET);
			setFooterHeight(0);
		}
	}

	protected boolean isPullRefreshing() {
		return mPullDownState == ILoadingLayout.State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return mPullUpState == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Shared by the delayed refresh and a released pull. REFRESHING is set before the listener
	 * runs, so a listener that calls onPullDownRefreshComplete at once sees the refresh running
	 * and can end it.
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = ILoadingLayout.State.REFRESHING;
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		setHeaderHeight(mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		// Unlike startRefreshing, this leaves the footer height alone: the release path sizes it
		// beforehand, and a subclass's in-list footer keeps its own size.
		mPullUpState = ILoadingLayout.State.REFRESHING;
		getFooterLoadingLayout().setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		if (mHeaderHeight != height) {
			mHeaderHeight = height;
			mHeaderLayout.getLayoutParams().height = height;
			mHeaderLayout.requestLayout();
		}
	}

	private void setFooterHeight(int height) {
		if (mFooterHeight != height) {
			mFooterHeight = height;
			mFooterLayout.getLayoutParams().height = height;
			mFooterLayout.requestLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Up or cancel is never intercepted; clearing the flag makes the next gesture start
		// unclaimed.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// Example: with a touch slop of 16 px, a 10 px drag is ignored, while a 20 px downward
			// drag with the view at its top claims the gesture. No new pull starts while a refresh
			// or load is running.
			if (Math.abs(deltaY) > mTouchSlop && !isPullRefreshing() && !isPullLoading()) {
				if (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown()) {
					mIsHandledTouchEvent = true;
					mIsPullingDown = true;
				} else if (mPullLoadEnabled && !mScrollLoadEnabled && deltaY < 0 && isReadyForPullUp()) {
					// 滚动加载时由列表滚到底来加载
					mIsHandledTouchEvent = true;
					mIsPullingDown = false;
				}
				// Measuring restarts from the claiming event, so the slop distance already moved
				// is not added to the pull.
				if (mIsHandledTouchEvent) {
					mLastMotionY = event.getY();
					mPullOffset = 0;
				}
			}
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			// Finger travel is divided by OFFSET_RATIO and clamped at 0. For example, dragging
			// down 100 px adds 40 px to a header pull, and dragging back past the start keeps the
			// offset at 0 instead of going negative.
			mPullOffset = Math.max(0, mPullOffset + (mIsPullingDown ? deltaY : -deltaY) / OFFSET_RATIO);
			LoadingLayout layout = mIsPullingDown ? mHeaderLayout : mFooterLayout;
			// Beyond the layout's content size, a release triggers the action; at or below it, a
			// release only collapses. At density 2 the threshold is 120 px, about 300 px of finger
			// travel.
			ILoadingLayout.State state = mPullOffset > layout.getContentSize()
					? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
			layout.onPull(mPullOffset / layout.getContentSize());
			if (mIsPullingDown) {
				// The float offset is truncated to whole pixels only for the height, so small
				// moves still add up.
				setHeaderHeight((int) mPullOffset);
				mPullDownState = state;
			} else {
				setFooterHeight((int) mPullOffset);
				mPullUpState = state;
			}
			layout.setState(state);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			mIsHandledTouchEvent = false;
			if (mIsPullingDown) {
				// A release past the threshold starts the refresh, which holds the header at full
				// height; a shorter pull collapses it to 0 with no callback.
				if (mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					mPullDownState = ILoadingLayout.State.RESET;
					startRefreshing();
				} else {
					mPullDownState = ILoadingLayout.State.RESET;
					mHeaderLayout.setState(ILoadingLayout.State.RESET);
					setHeaderHeight(0);
				}
			} else {
				if (mPullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					mPullUpState = ILoadingLayout.State.RESET;
					// The footer is set to its full content size before startLoading, which does
					// not size it, so the loading text stays visible until
					// onPullUpRefreshComplete.
					setFooterHeight(mFooterLayout.getContentSize());
					startLoading();
				} else {
					mPullUpState = ILoadingLayout.State.RESET;
					mFooterLayout.setState(ILoadingLayout.State.RESET);
					setFooterHeight(0);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The state text of a header (pull down to refresh) or a footer (load more), built in code.
	 */
	protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private boolean mIsHeader;
		private State mState = State.NONE;
		private ProgressBar mProgressBar;
		private TextView mHintView;
		private TextView mTimeView;
		/**
		 * The value is 60 dp in pixels. It is both the pull threshold and the height held while
		 * refreshing.
		 */
		private int mContentSize;

		public LoadingLayout(Context context, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					context.getResources().getDisplayMetrics());
			// Only a footer gets a minimum height; the header can collapse fully.
			setMinimumHeight(isHeader ? 0 : mContentSize);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			addView(mProgressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mHintView = new TextView(context);
			mHintView.setTextColor(0xFF666666);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setTextColor(0xFF999999);
			mTimeView.setVisibility(View.GONE);
			texts.addView(mTimeView);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = mContentSize / 6;
			addView(texts, lp);
			// mState starts at NONE, so this first RESET passes the same-state check and sets the
			// initial hint text.
			setState(State.RESET);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			// A null or empty label hides the time line instead of showing the bare prefix.
			if (label == null || label.length() == 0) {
				mTimeView.setVisibility(View.GONE);
			} else {
				mTimeView.setText("最后更新时间：" + label);
				mTimeView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getContentSize() {
			return mContentSize;
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void onPull(float scale) {
		}

		@Override
		public void setState(State state) {
			// Repeated calls with the same state, such as one for every move during a pull, return
			// here without touching the views.
			if (mState == state) {
				return;
			}
			mState = state;
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			switch (state) {
			case RELEASE_TO_REFRESH:
				mHintView.setText(mIsHeader ? "松开后刷新" : "松开载入更多");
				break;
			case REFRESHING:
				mHintView.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				mHintView.setText("没有更多数据了");
				break;
			// Any other state, including RESET and PULL_TO_REFRESH, shows the idle hint for a
			// header or a footer.
			default:
				mHintView.setText(mIsHeader ? "下拉可以刷新" : "上拉可以加载更多");
				break;
			}
		}
	}
}
