/*
 * Formats a date relative to today. Today, yesterday and the day before use the short pattern,
 * with "#" replaced by the day word; anything else, future dates included, uses the full pattern.
 * Both are SimpleDateFormat patterns in Locale.CHINA, built on each call.
 */
package cn.welrefen.jstv.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 友好的日期格式：今天、昨天、前天的时间用 format（其中 "#" 换成"今天"等），更早的用 fullFormat
 * <p>
 * 例：new PrettyDateFormat("# KK:mm", "yyyy年MM月dd日 a KK:mm") 得到 "昨天 08:30"、"2024年05月20日 下午 03:10"
 */
public class PrettyDateFormat {
	private static final String[] DAYS = { "今天", "昨天", "前天" };
	private final String format;
	private final String fullFormat;

	public PrettyDateFormat(String format, String fullFormat) {
		this.format = format;
		this.fullFormat = fullFormat;
	}

	public String format(Date date) {
		// Comparing midnights makes 00:05 today versus 23:55 yesterday a full day. Rounding
		// absorbs a daylight-saving hour between the two dates: 23 h / 24 h = 0.96 rounds to 1.
		long days = Math.round((startOfDay(new Date()) - startOfDay(date)) / (24 * 60 * 60 * 1000d));
		if (days >= 0 && days < DAYS.length) {
			// The quotes make SimpleDateFormat print the day word as literal text instead of
			// reading it as pattern letters; every "#" is replaced.
			return new SimpleDateFormat(format.replace("#", "'" + DAYS[(int) days] + "'"), Locale.CHINA).format(date);
		}
		return new SimpleDateFormat(fullFormat, Locale.CHINA).format(date);
	}

	private static long startOfDay(Date date) {
		// Uses the default time zone, so day boundaries follow the device's zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
