package com.ixvazo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of the transaction log (dates yyyyMMdd or the host's MMdd, times HHmmss).
 */
public class DateUitl {

	/**
	 * The host's MMdd gets this year in front, e.g. "0315" gives "20250315". Other lengths are
	 * returned as they are.
	 */
	public static String formatDateYYYYMMDD(String date) {
		if (date != null && date.length() == 4) {
			return new SimpleDateFormat("yyyy").format(new Date()) + date;
		}
		return date;
	}

	/**
	 * "20250315" and "142530" give "2025-03-15 14:25:30". A missing or short part is shown as
	 * given.
	 */
	public static String formatDateTime(String date, String time) {
		String d = formatDateYYYYMMDD(date == null ? "" : date);
		String t = time == null ? "" : time;
		if (d.length() == 8) {
			d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
		}
		if (t.length() == 6) {
			t = t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
		}
		return (d + " " + t).trim();
	}
}
