package com.calvatia.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The days of one month in a 6 x 7 grid, Sunday first, padded with the days of the months
 * around it. The shown month is the current one moved by jumpMonth and jumpYear; flag[d] marks
 * day d of it as an exam day, and today is marked too. Cell text is "day." so that the part
 * before the first "." is the day number. Start and end positions count the 7-cell week header
 * that stands above the grid.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int CELLS = 42;

	private Context context;
	private boolean[] flag;
	private String[] dayNumber = new String[CELLS];
	private int showYear;
	private int showMonth;
	private int dayOfWeek;
	private int daysOfMonth;
	private int todayPosition = -1;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, boolean[] flag) {
		this.context = context;
		this.flag = flag;
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		showYear = Math.floorDiv(months, 12);
		showMonth = Math.floorMod(months, 12) + 1;

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(showYear, showMonth - 1, 1);
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.add(Calendar.MONTH, -1);
		int lastDaysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < CELLS; i++) {
			int day;
			if (i < dayOfWeek)
				day = lastDaysOfMonth - dayOfWeek + 1 + i;
			else if (i < dayOfWeek + daysOfMonth)
				day = i - dayOfWeek + 1;
			else
				day = i - dayOfWeek - daysOfMonth + 1;
			dayNumber[i] = day + ".";
		}
		if (showYear == year_c && showMonth == month_c)
			todayPosition = dayOfWeek + day_c - 1;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 12, 0, 12);
		String day = dayNumber[position].split("\\.")[0];
		textView.setText(day);
		textView.setBackgroundColor(Color.TRANSPARENT);
		if (position < dayOfWeek || position >= dayOfWeek + daysOfMonth) {
			textView.setTextColor(Color.rgb(190, 190, 190));
		} else {
			textView.setTextColor(Color.rgb(51, 51, 51));
			if (flag[Integer.parseInt(day)]) {
				textView.setBackgroundColor(Color.rgb(255, 204, 153));
			}
			if (position == todayPosition) {
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(Color.rgb(208, 57, 10));
			}
		}
		return textView;
	}

	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
