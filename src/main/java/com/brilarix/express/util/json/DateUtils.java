/*
 * Formats the current local time in two patterns, one of them shared with JsonUtil's date format.
 */
package com.brilarix.express.util.json;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 报文中使用的当前时间文本
 */
public class DateUtils {

	/** 报文日期格式（与 JsonUtil 的日期格式一致） */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 紧凑格式 */
	public static final String DATE_TIME_PATTERN2 = "yyyyMMddHHmmss";

	private DateUtils() {
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDateTimeStr() {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe; this lets any
		// thread call it.
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date());
	}

	/**
	 * 当前时间，格式 yyyyMMddHHmmss
	 */
	public static String getNowDateTimeStr2() {
		return new SimpleDateFormat(DATE_TIME_PATTERN2).format(new Date());
	}

}
