/*
 * A clickable view that draws an on or off background with a slip button on top and flips its
 * state on each tap. setImageResource must be called with three drawable resources before the view
 * has anything to draw, or any size beyond the minimum. setSwitchState changes the state without
 * telling the listener. performClick, which a finished touch triggers, flips the state and passes
 * the new value to the listener.
 */
package com.jalritro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off slide switch drawn from a background for each state and a slip button, which sits at the
 * right when on and at the left when off. A tap toggles it and tells the listener.
 */
public class MySlipSwitch extends View {
	/**
	 * All three are null until setImageResource runs; measuring and drawing check each one for
	 * null.
	 */
	private Drawable mSwitchOnBkg, mSwitchOffBkg, mSlipBtn;
	private boolean mSwitchOn = false;
	private OnSwitchListener mOnSwitchListener;

	public MySlipSwitch(Context context) {
		super(context);
		setClickable(true);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		mSwitchOnBkg = getResources().getDrawable(switchOnBkg);
		mSwitchOffBkg = getResources().getDrawable(switchOffBkg);
		mSlipBtn = getResources().getDrawable(slipBtn);
		// requestLayout is needed because the measured size depends on the new drawables;
		// invalidate redraws them.
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		mSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the on background's size or twice the button width, whichever is larger, and
		// the taller height. For example, a 60 x 30 background with a 40 x 40 button asks for 80 x
		// 40; the off background is not measured.
		int w = 0, h = 0;
		if (mSwitchOnBkg != null) {
			w = mSwitchOnBkg.getIntrinsicWidth();
			h = mSwitchOnBkg.getIntrinsicHeight();
		}
		if (mSlipBtn != null) {
			w = Math.max(w, mSlipBtn.getIntrinsicWidth() * 2);
			h = Math.max(h, mSlipBtn.getIntrinsicHeight());
		}
		// resolveSize lets an exact or at-most size from the parent override this wish.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		Drawable bkg = mSwitchOn ? mSwitchOnBkg : mSwitchOffBkg;
		if (bkg != null) {
			bkg.setBounds(0, 0, w, h);
			bkg.draw(canvas);
		}
		if (mSlipBtn != null) {
			// The button is never wider than the view; a drawable with no intrinsic width, such as
			// a colour drawable reporting -1, takes half the view.
			int bw = mSlipBtn.getIntrinsicWidth() > 0 ? Math.min(mSlipBtn.getIntrinsicWidth(), w) : w / 2;
			// On puts the button flush right and off flush left, with no animation between them.
			int left = mSwitchOn ? w - bw : 0;
			mSlipBtn.setBounds(left, 0, left + bw, h);
			mSlipBtn.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			// Every release toggles the switch, even after the finger has slid off the view.
			performClick();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		// The state flips and the view redraws before the listener runs, so the listener receives
		// the new value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onSwitched(mSwitchOn);
		}
		// super runs any OnClickListener and plays the click sound, after the switch listener has
		// been called.
		return super.performClick();
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
