/*
 * Holds a picked date with a one-based month and converts back to Calendar and to Chinese date
 * text.
 */
package com.elrotor.dongyuan.model;

import java.util.Calendar;

/**
 * 选中的日期，month 从 1 开始
 */
public class DateInfo {
	public int year;
	public int month;
	public int day;

	public DateInfo(Calendar c) {
		year = c.get(Calendar.YEAR);
		// Calendar months start at zero, so January becomes 1 here; getCalendar subtracts it
		// again.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		// Clears the time fields, so the Calendar returned is midnight of that day.
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	@Override
	public String toString() {
		// For 2 March 2024 this gives "2024年3月2日".
		return year + "年" + month + "月" + day + "日";
	}
}
