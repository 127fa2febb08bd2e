/*
 * Shows adapter items around currentItem. Every path changes that index through setCurrentItem,
 * which wraps or clamps it and then tells each changing listener. A drag builds up
 * scrollingOffset, which shifts the drawn rows; each time the offset passes half an item,
 * currentItem steps by one. onDraw paints the band, seven rows and the label from these two
 * values. Every size comes from TEXT_SIZE, so it should be set before the wheel is laid out.
 */
package com.jalritro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter, the current item in the middle band. Dragging
 * moves it one item per item height; a tap above or below the band moves it by one.
 */
public class WheelView extends View {
	/** Item text size in pixels; WheelMain sets it from the screen height. */
	public int TEXT_SIZE = 24;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int VALUE_COLOR = 0xFF000000;
	private static final int BAND_COLOR = 0x30608CC0;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private static final int VISIBLE_ITEMS = 5;
	private boolean isCyclic = false;
	private String label;

	private Paint itemPaint;
	private float lastTouchY;
	private float downY;
	/**
	 * Drag distance not yet turned into whole items. While moving it stays within half an item of
	 * zero, and it is reset on release.
	 */
	private float scrollingOffset;
	/**
	 * Marks a gesture that moved at least half an item, so that its release is not taken as a tap.
	 */
	private boolean isScrollingPerformed;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index in range when a shorter adapter arrives, without telling the listeners:
		// index 30 with a new 30-item adapter becomes 29.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Wraps the index on a cyclic wheel, else clamps it, and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// The double modulo keeps negative indices in range: -1 with 12 items gives ((-1 % 12)
			// + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run only when the index really changes, and they get both the old and the new
		// index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		int maxLen = adapter != null ? adapter.getMaximumLength() : 2;
		float labelWidth = label != null ? itemPaint.measureText(label) : 0;
		// Width is the widest item measured in widths of "0" (at least two), plus the label, plus
		// TEXT_SIZE * 2 of margin.
		int width = (int) (itemPaint.measureText("0") * Math.max(maxLen, 2) + labelWidth) + TEXT_SIZE * 2;
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		Paint band = new Paint();
		band.setColor(BAND_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, band);
		itemPaint.setTextSize(TEXT_SIZE);
		float labelWidth = label != null ? itemPaint.measureText(label) : 0;
		// Items are centred in the width that is left after the label.
		float x = (getWidth() - labelWidth) / 2;
		// 5 / 2 + 1 = 3, so rows -3..3 are drawn. That is one row more on each side than fits, so
		// a drag of up to half an item leaves no gap at the edges.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			// Adding TEXT_SIZE / 3 lowers the baseline so the glyphs sit roughly on the row's
			// centre.
			float y = centerY + i * itemHeight + scrollingOffset + TEXT_SIZE / 3;
			itemPaint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
			canvas.drawText(text, x, y, itemPaint);
		}
		if (label != null) {
			itemPaint.setColor(VALUE_COLOR);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts two digit widths to the right of the item centre and is left
			// aligned.
			canvas.drawText(label, x + itemPaint.measureText("0") * 2, centerY + TEXT_SIZE / 3, itemPaint);
			// Alignment is restored because item drawing relies on the centre alignment set in
			// init.
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = lastTouchY = event.getY();
			scrollingOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) >= itemHeight / 2) {
				isScrollingPerformed = true;
			}
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Dragging down shows earlier items.
			while (scrollingOffset > itemHeight / 2) {
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			// A tap counts only if the finger never moved half an item; ACTION_CANCEL never counts
			// as a tap.
			if (!isScrollingPerformed && event.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(event.getY() - downY) < itemHeight / 2) {
				int centerY = getHeight() / 2;
				// A tap above the band steps back one item and a tap below steps forward one; a
				// tap on the band changes nothing.
				if (event.getY() < centerY - itemHeight / 2) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > centerY + itemHeight / 2) {
					setCurrentItem(currentItem + 1);
				}
			}
			isScrollingPerformed = false;
			invalidate();
			break;
		}
		// Always returns true, so the wheel keeps getting the rest of the gesture.
		return true;
	}
}
