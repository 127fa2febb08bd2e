/*
 * Creates the image views of an ad carousel: a full-size page view per ad, plus a small indicator
 * dot per page wrapped in a padded LinearLayout. setCircleImageLayout must be called with the page
 * count before any getCircleImageLayout call, because it allocates the array those calls fill.
 * setPageIndex should come before the dots are built, since each dot reads pageIndex only once,
 * when it is created.
 */
package com.jalritro.slideimagelayout;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.jalritro.R;
import com.jalritro.entity.Adv;

import java.util.List;

/**
 * Builds the views of the home-page ad slider: one page per ad and one indicator dot per page,
 * the dot of the shown page drawn as selected.
 */
public class FirstPageSlideImageLayout {
	private Activity activity;
	/**
	 * Holds the dot views by page so they can be looked up later; null until setCircleImageLayout
	 * runs.
	 */
	private ImageView[] imageViews = null;
	private int pageIndex = 0;

	public FirstPageSlideImageLayout(Activity activity) {
		this.activity = activity;
	}

	/** 按广告数量准备圆点 */
	public void setCircleImageLayout(int size) {
		imageViews = new ImageView[size];
	}

	/**
	 * A page showing the placeholder until the ad's photo arrives; the caller sets the photo and
	 * the click handler.
	 */
	public ImageView getSlideImageLayout(Drawable drawable, List<Adv> advs) {
		ImageView iv = new ImageView(activity);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageDrawable(drawable);
		return iv;
	}

	/** 第 index 页的圆点 */
	public ImageView getCircleImageLayout(int index) {
		ImageView iv = new ImageView(activity);
		// The selected look is fixed at creation, so changing pageIndex later does not restyle
		// dots already built.
		iv.setBackgroundResource(index == pageIndex ? R.drawable.dot_selected : R.drawable.dot_none);
		// Throws ArrayIndexOutOfBoundsException when index is not below the size given to
		// setCircleImageLayout, and NullPointerException when that was never called.
		imageViews[index] = iv;
		return iv;
	}

	/**
	 * Wraps a dot, sized width x height dp, with a little space on each side.
	 */
	public LinearLayout getLinearLayout(ImageView view, int width, int height) {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(width), dp(height));
		layout.setPadding(dp(4), 0, dp(4), 0);
		layout.addView(view, params);
		return layout;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * Converts dp to pixels with the display density and truncates, so 4 dp at density 1.5 gives 6
	 * px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics());
	}
}
