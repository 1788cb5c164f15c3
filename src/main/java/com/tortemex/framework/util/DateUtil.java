package com.tortemex.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static Date parseDateFromStr(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * "HH:mm:ss", "mm:ss" or "ss" to seconds; text that is no time gives 0.
	 */
	public static int transformTimeHHmmss2SS(String time) {
		int seconds = 0;
		try {
			for (String part : time.trim().split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}
}
