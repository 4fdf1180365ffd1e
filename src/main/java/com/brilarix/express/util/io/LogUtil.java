/*
 * Turns a throwable into the text printStackTrace prints, including its causes, so it fits in one
 * log message.
 */
package com.brilarix.express.util.io;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常日志格式化
 */
public class LogUtil {

	private LogUtil() {
	}

	/**
	 * 把异常及其堆栈转成文本，null 时返回 "null"
	 */
	public static String logFormat(Throwable e) {
		if (e == null) {
			return "null";
		}
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
