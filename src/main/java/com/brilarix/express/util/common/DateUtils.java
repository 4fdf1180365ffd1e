/*
 * Static helpers converting between Date and text. Each call builds its own SimpleDateFormat,
 * because that class is not thread-safe and cannot be shared across callers.
 */
package com.brilarix.express.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与文本互转，默认格式 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	/** 默认日期格式 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * 按默认格式把日期转为文本，null 返回 null
	 */
	public static String convertDateToString(Date date) {
		return convertDateToString(date, DEFAULT_PATTERN);
	}

	/**
	 * 按指定格式把日期转为文本，null 返回 null
	 */
	public static String convertDateToString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按默认格式解析日期，空白或格式不符时返回 null
	 */
	public static Date convertStringToDate(String text) {
		return convertStringToDate(DEFAULT_PATTERN, text);
	}

	/**
	 * 按指定格式解析日期（注意格式在前），空白或格式不符时返回 null
	 */
	public static Date convertStringToDate(String pattern, String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		try {
			// DateFormat.parse reads from the start of the text and may stop early, so trailing
			// characters after a full match are ignored; text that fails at its start gives null.
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按指定格式解析日期，返回毫秒时间戳
	 */
	public static long getTimeStamp(String pattern, String text) throws ParseException {
		// Unlike convertStringToDate, this neither trims nor catches, so bad text throws
		// ParseException to the caller.
		return new SimpleDateFormat(pattern).parse(text).getTime();
	}

}
