/*
 * Finds the five wheels inside the view passed to setView, so setView must run before any init
 * method. If the text size should follow the screen, screenheight must also be set before that
 * call. Each init variant shows only its own wheels and gives each one a NumericWheelAdapter, a
 * label and a start position. The date variants also tie the day range to the chosen year and
 * month. getTime reads the wheels back according to the mode, so setMode has to match the init
 * variant used.
 */
package com.jalritro.util;

import android.content.Context;
import android.view.View;

import com.jalritro.R;

import java.util.Arrays;
import java.util.List;

/**
 * Wires the year / month / day / hour / min wheels of the timepicker layout. Modes as in
 * WheelViewUtil: 0 date and time, 1 date only, 2 hour and minute only. Months are 0-based, as in
 * Calendar.
 */
public class WheelMain {
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private Context context;
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	public int screenheight;
	private int mode = 0;

	public WheelMain(Context context) {
		this.context = context;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 初始化时分选择（模式 2）
	 */
	public void initDateTimeMINPicker(int h, int m) {
		findWheels();
		wv_year.setVisibility(View.GONE);
		wv_month.setVisibility(View.GONE);
		wv_day.setVisibility(View.GONE);
		initTimeWheels(h, m);
	}

	/**
	 * 初始化年月日选择（模式 1）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		findWheels();
		initDateWheels(year, month, day);
		wv_hours.setVisibility(View.GONE);
		wv_mins.setVisibility(View.GONE);
	}

	/**
	 * 初始化年月日时分选择（模式 0）
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		findWheels();
		initDateWheels(year, month, day);
		initTimeWheels(h, m);
	}

	private void findWheels() {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		// 按屏幕高度设置字号
		int textSize = screenheight > 0 ? (screenheight / 100) * 3 : 24;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}

	private void initDateWheels(int year, int month, int day) {
		wv_year.setVisibility(View.VISIBLE);
		wv_month.setVisibility(View.VISIBLE);
		wv_day.setVisibility(View.VISIBLE);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The year index is its offset from START_YEAR, so 2024 selects item 34. The wheel is
		// cyclic, so a year outside 1990..2100 wraps round rather than being clamped.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is 0-based and is used directly as the index into 1..12, so month 0 shows 01.
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// month + 1 turns the 0-based month into the 1..12 that getDaysOfMonth expects.
		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month + 1), "%02d"));
		wv_day.setCurrentItem(day - 1);

		// 年或月变化时，按大小月与闰年调整日的范围
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = getDaysOfMonth(wv_year.getCurrentItem() + START_YEAR,
						wv_month.getCurrentItem() + 1);
				// The new adapter clamps the day inside setAdapter. When March moves to April, day
				// 31 (index 30) becomes index 29, which is 30 April.
				wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		// The listener is registered only after the start positions are set, so those
		// setCurrentItem calls do not run it.
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	private void initTimeWheels(int h, int m) {
		wv_hours.setVisibility(View.VISIBLE);
		wv_mins.setVisibility(View.VISIBLE);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);
	}

	private static int getDaysOfMonth(int year, int month) {
		List<String> listBig = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
		List<String> listLittle = Arrays.asList("4", "6", "9", "11");
		if (listBig.contains(String.valueOf(month))) {
			return 31;
		} else if (listLittle.contains(String.valueOf(month))) {
			return 30;
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return 29;
		}
		return 28;
	}

	/**
	 * 模式 1："yyyy/MM/dd"；模式 2："HH:mm"；模式 0："yyyy/MM/dd HH:mm"
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		if (mode != WheelViewUtil.MODE_MINUTE) {
			// The month and day indices get +1 to turn them back into calendar numbers, so month
			// index 0 prints 01.
			sb.append(wv_year.getCurrentItem() + START_YEAR).append("/")
					.append(pad(wv_month.getCurrentItem() + 1)).append("/")
					.append(pad(wv_day.getCurrentItem() + 1));
		}
		if (mode == WheelViewUtil.MODE_FULL) {
			sb.append(" ");
		}
		if (mode != WheelViewUtil.MODE_DATE) {
			sb.append(pad(wv_hours.getCurrentItem())).append(":")
					.append(pad(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	private static String pad(int value) {
		// Adds a leading zero for 0..9, so 7 becomes 07.
		return value > 9 ? String.valueOf(value) : "0" + value;
	}
}
