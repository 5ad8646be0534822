/*
 * Formats dates for display, either as a relative age in Chinese units or as a fixed pattern in
 * the default time zone.
 */
package com.elrotor.dongyuan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距今多久：刚刚、5分钟前、3小时前、2天前，一周以上显示日期
	 */
	public static String fromToday(Date date) {
		long diff = System.currentTimeMillis() - date.getTime();
		// Integer division truncates, so 119 minutes shows as 1 hour. A date in the future gives a
		// negative diff and shows as just now.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm
	 */
	public static String getDatetoString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
