/*
 * Builds a date or time wheel picker shown in a dialog, and writes the picked value into a
 * TextView. The constructor parses the given string by mode (date and time, date only, or hours
 * and minutes) into newDate and newTime, falling back to the current clock when the string is
 * empty or malformed. initUI then parses those strings into a Calendar and seeds WheelMain with
 * its fields. showWheel is called after construction, once or more.
 */
package com.jalritro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritro.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelViewUtil {

	private TextView beforePage;

	private Button date_edt_sure_btn;
	/** 定义取消返回等按钮 */
	private ImageView back;
	private WheelMain wheelMain;
	private Context context;
	private View timepickerview;
	/** 定义新建页面名称 */
	private String beforePageName;

	/** 定义当前模式 0默认模式：年月日时分秒；1.年月日；2.时分 */

	private  int currentMode;

	/**
	 * Mode values passed to the constructor and on to WheelMain.setMode.
	 */
	public static final int MODE_FULL = 0;

	public static final int MODE_DATE = 1;

	public static final int MODE_MINUTE = 2;
	/** 定义当前年月 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Parsed input parts; initUI reads its own Calendar, so these only shape newDate and newTime.
	 */
	private int year = 0;

	/** 月 */
	private int month = 0;

	private int day = 0;

	private int hh = 0;

	private int mm = 0;

	private int ss = 0;

	/**
	 * Date text in yyyy/MM/dd that initUI parses; today's date when the constructor gets null or
	 * an empty string.
	 */
	private String newDate = "";

	/**
	 * Time text: HH:mm:ss in MODE_FULL, HH:mm in MODE_MINUTE, and empty in every other case.
	 */
	private String newTime = "";

	/**
	 * DATEFORMAT can be read before its declaration because it is a static constant, set before
	 * any instance exists.
	 */
	DateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);// yyyy/MM/dd

	DateFormat dateTimeFormat = new SimpleDateFormat(DATETIMEFORMAT);
	
	//定义时间格式 yyyy/MM/dd HH:mm:ss
	private static final String  DATETIMEFORMAT = "yyyy/MM/dd HH:mm:ss";
	
	private static final String  DATEFORMAT= "yyyy/MM/dd";

	// 定义时分格式HH:mm
	private static final String TIMEFORMAT ="HH:mm";

	public WheelViewUtil(String newDate, int mode, Context context) {

		this.context = context;

		this.newDate = newDate;

		this.currentMode = mode;

		// On null or empty input only newDate is set and newTime stays empty, whatever the mode.
		if (newDate == null || newDate.equals("")) {
			this.newDate = dateFormat.format( new Date( System.currentTimeMillis()));
		} else {
			if (mode == MODE_FULL) {
				// Splits on a space, so "2020/01/02 08:30:00" gives "2020/01/02" and "08:30:00".
				String[] dateArr = newDate.split(" ");

				if (dateArr.length >= 2) {// 说明存在时间
					initDate(dateArr[0]);
					initTime(dateArr[1]);
				} else {// 说明没有时间，用当前时间初始化
					// With no time part, newDate keeps the input unchanged and only newTime is
					// rebuilt from the clock.
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);

					hh = calendar.get(Calendar.HOUR_OF_DAY);

					mm = calendar.get(Calendar.MINUTE);

					ss = calendar.get(Calendar.SECOND);

					// Pads to two digits, so 7 becomes "07".
					String hhString = hh > 9 ? String.valueOf(hh) : "0" + hh;

					String mmString = mm > 9 ? String.valueOf(mm) : "0" + mm;

					String ssString = ss > 9 ? String.valueOf(ss) : "0" + ss;

					newTime = hhString + ":" + mmString + ":" + ssString;

					String monthStr = (month + 1) > 9 ? String
							.valueOf(month + 1) : "0" + (month + 1);

					String dayStr = day > 9 ? String.valueOf(day) : "0" + day;
				}

			} else if (mode == MODE_DATE) {
				// Given "2020/1/2", this yields year 2020, month 0 (Calendar counts months from 0)
				// and day 2. A non-numeric part falls back to today, and newDate stays as given.
				String[] dateArr = newDate.split("/");
				if (dateArr.length >= 3) {// 说明存在时间
					try {
						month = Integer.valueOf(dateArr[1]) - 1;

						day = Integer.valueOf(dateArr[2]);

						year = Integer.valueOf(dateArr[0]);
					} catch (Exception e) {

						year = calendar.get(Calendar.YEAR);
						month = calendar.get(Calendar.MONTH);
						day = calendar.get(Calendar.DAY_OF_MONTH);
					}

				} else {// 说明没有时间，用当前时间初始化

					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}

				String monthStr = (month + 1) > 9 ? String
						.valueOf(month + 1) : "0" + (month + 1);

				String dayStr = day > 9 ? String.valueOf(day) : "0" + day;

			} else if (mode == MODE_MINUTE) {
				// A non-numeric part makes both hour and minute fall back to the current clock.
				String[] dateArr = newDate.split(":");
				if (dateArr.length >= 2) {// 说明存在时间
					try {
						mm = Integer.valueOf(dateArr[1]);
						hh = Integer.valueOf(dateArr[0]);
					} catch (Exception e) {
						hh = calendar.get(Calendar.HOUR_OF_DAY);
						mm = calendar.get(Calendar.MINUTE);
					}

				} else {// 说明没有时间，用当前时间初始化
					hh = calendar.get(Calendar.HOUR_OF_DAY);
					mm = calendar.get(Calendar.MINUTE);
				}

				String hhString = hh > 9 ? String.valueOf(hh) : "0" + hh;

				String mmString = mm > 9 ? String.valueOf(mm) : "0" + mm;

				// The result is two-digit "HH:mm", so 9 and 5 give "09:05" to match TIMEFORMAT.
				newTime =hhString +":" + mmString ;

			}

		}

		initUI(context);
	}

	/**
	 * Only hour and minute are read, and ss keeps its value unless the fallback runs. So
	 * "08:30:15" gives newTime "08:30:00".
	 */
	private void initTime(String timeStr) {
		String[] timeArr = timeStr.split(":");

		if (timeArr.length >= 2) {// 说明存在时间
			try {
				hh = Integer.valueOf(timeArr[0]);

				mm = Integer.valueOf(timeArr[1]);

			} catch (Exception e) {
				hh = calendar.get(Calendar.HOUR_OF_DAY);
				mm = calendar.get(Calendar.MINUTE);
				ss = calendar.get(Calendar.SECOND);
			}

		} else {// 说明没有时间，用当前时间初始化

			hh = calendar.get(Calendar.HOUR_OF_DAY);
			mm = calendar.get(Calendar.MINUTE);
			ss = calendar.get(Calendar.SECOND);
		}

		String hhString = hh > 9 ? String.valueOf(hh) : "0" + hh;

		String mmString = mm > 9 ? String.valueOf(mm) : "0" + mm;

		String ssString = ss > 9 ? String.valueOf(ss) : "0" + ss;

		newTime = hhString + ":" + mmString + ":" + ssString;
	}

	/**
	 * The year is stored one less and added back on the last line, and month stays 1-based here.
	 * So "2020/3/5" is rebuilt as "2020/03/05".
	 */
	private void initDate(String date) {
		String[] dateArr = date.split("/");
		if (dateArr.length >= 3) {// 说明存在时间
			try {
				year = Integer.valueOf(dateArr[0]) - 1;

				month = Integer.valueOf(dateArr[1]);

				day = Integer.valueOf(dateArr[2]);

			} catch (Exception e) {

				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}

		} else {// 说明没有时间，用当前时间初始化

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		String monthStr = month > 9 ? String.valueOf(month) : "0" + month;

		String dayStr = day > 9 ? String.valueOf(day) : "0" + day;

		newDate = String.valueOf(year + 1) + "/" + monthStr + "/" + dayStr;
	}

	/**
	 * The local Calendar starts at now and is changed only when the string passes JudgeDate.isDate
	 * and then parses. Otherwise the wheels open on the current moment.
	 */
	private void initUI(Context activity) {

		timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(context);

		wheelMain = new WheelMain(context);

		wheelMain.setView(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		if (currentMode==MODE_FULL) {//包含日期和时间的模式
			if (JudgeDate.isDate(newDate + " " + newTime,
					DATETIMEFORMAT)) {
				try {
					calendar.setTime(dateTimeFormat.parse(newDate + " " + newTime));

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (MODE_DATE == currentMode) {
			if (JudgeDate.isDate(newDate, DATEFORMAT)) {
				try {
					calendar.setTime(dateFormat.parse(newDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (MODE_MINUTE == currentMode) {
			if (JudgeDate.isDate(newTime, TIMEFORMAT)) {
				try {
					// Parsing only "HH:mm" leaves the date at the epoch day, but only hour and
					// minute are read below.
					calendar.setTime(new SimpleDateFormat(TIMEFORMAT).parse(newTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		// These locals shadow the fields of the same names and come from the parsed Calendar.
		int year = calendar.get(Calendar.YEAR);

		int month = calendar.get(Calendar.MONTH);

		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		int min = calendar.get(Calendar.MINUTE);

		// Each mode passes only the fields its picker uses. A mode other than the three constants
		// never calls setMode or an init method.
		if (currentMode==MODE_FULL) {
			wheelMain.setMode(currentMode);
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else if (MODE_DATE == currentMode) {
			wheelMain.setMode(currentMode);
			wheelMain.initDateTimePicker(year, month, day);
		} else if (MODE_MINUTE == currentMode) {
			wheelMain.setMode(currentMode);
			wheelMain.initDateTimeMINPicker(hour,min);
		}

	}


	/**
	 * Each call builds a new dialog around the same picker view.
	 */
	public void showWheel(final TextView view) {
		// A picker shown before is still in its first dialog; it leaves it for this one.
		if (timepickerview.getParent() != null) {
			((ViewGroup) timepickerview.getParent()).removeView(timepickerview);
		}
		new AlertDialog.Builder(context)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// Confirm writes wheelMain.getTime() into the view, while cancel
								// leaves its text unchanged.
								view.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						}).show();
	}

}
