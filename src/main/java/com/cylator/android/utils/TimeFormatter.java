/*
 * Converts a Unix timestamp in seconds, passed as a string, into a yyyy-MM-dd date; input that
 * cannot be parsed gives an empty string.
 */
package com.cylator.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	/*
	 * 将时间戳转换为时间 时间戳是10位精度
	 */
	public static String formatTimestamp(String timestamp) {
		String time = "";
		try {
			long longTime = Long.parseLong(timestamp);
			Date date = new Date(longTime * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			time = sdf.format(date);
		} catch (Exception e) {

		}

		return time;
	}

}
