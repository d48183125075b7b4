/*
 * Turns a timestamp string into a relative Chinese label such as "5分钟前" or "昨天". getFormat parses
 * the string and format picks a unit from the elapsed milliseconds. The to* helpers convert by
 * chained integer division, which truncates, and a zero count is shown as 1.
 */
package com.elraro.news.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentsDataFormatUtil {
	/**
	 * Values in milliseconds; one day is 86,400,000, which fits in an int before widening.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private static final long ONE_HOUR = 60 * 60 * 1000;
	private static final long ONE_MINUTE = 60 * 1000;
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
	private static final String ONE_YEAR_AGO = "年前";

	public static String getFormat(String data) {
		String result = null;
		// The single m and s accept both "5" and "05"; an unparseable string makes getFormat
		// return null.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		try {
			Date date = df.parse(data);

			result = format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String format(Date date) {
		// A future date gives a negative delta, so the first branch clamps it to "1秒前".
		long delta = new Date().getTime() - date.getTime();
		StringBuilder sbr = new StringBuilder();
		// Example: 10 min 30 s gives "10分钟前"; 50 min goes to the hours branch, where 0 hours is
		// clamped to "1小时前".
		if (delta < 45 * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			if (minutes <= 0) {
				long seconds = toSeconds(delta);
				sbr.append(seconds <= 0 ? 1 : seconds).append(ONE_SECOND_AGO);
			} else {
				sbr.append(minutes <= 0 ? 1 : minutes).append(ONE_MINUTE_AGO);
			}
		} else if (delta < 24 * ONE_HOUR) {
			long hours = toHours(delta);
			sbr.append(hours <= 0 ? 1 : hours).append(ONE_HOUR_AGO);
		} else if (delta < 2 * ONE_DAY) {
			sbr.append("昨天");
		} else if (delta < 30 * ONE_DAY) {
			long days = toDays(delta);
			sbr.append(days <= 0 ? 1 : days).append(ONE_DAY_AGO);
		} else if (delta < 336 * ONE_DAY) {
			long months = toMonths(delta);
			sbr.append(months <= 0 ? 1 : months).append(ONE_MONTH_AGO);
		} else {
			long years = toYears(delta);
			sbr.append(years <= 0 ? 1 : years).append(ONE_YEAR_AGO);
		}
		return sbr.toString();
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

}
