/*
 * Decides whether an epoch-millisecond timestamp falls on today's calendar date in the default
 * time zone.
 */
package com.elraro.news.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 判断是否是今天.
	 * @param timestamp 时间戳.
	 * @return 是否是当天
	 */
	public static boolean isToday(long timestamp) {
		Date date = new Date(timestamp);
		// 首先把传入的时间戳处理为年月日
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date);
		int year1 = c1.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH) + 1;
		int day1 = c1.get(Calendar.DAY_OF_MONTH);

		// 获取当天时间
		Calendar c2 = Calendar.getInstance();
		c2.setTime(new Date());
		int year2 = c2.get(Calendar.YEAR);
		int month2 = c2.get(Calendar.MONTH) + 1;
		int day2 = c2.get(Calendar.DAY_OF_MONTH);

		// Compares fields, not a 24-hour window, so 23:59 yesterday is false even one minute
		// before now.
		return year1==year2 && month1==month2 && day1==day2;
	}
}
