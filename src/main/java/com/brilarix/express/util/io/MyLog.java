/*
 * Sends messages to Android's Log; every level passes them through text, which expands throwables
 * via LogUtil and uses String.valueOf for anything else, so a null msg logs as "null".
 */
package com.brilarix.express.util.io;

import android.util.Log;

import com.brilarix.express.system.ui.framework.ExpressApplication;

/**
 * 日志工具：v/d/i 只在调试模式下输出（app.properties 的 DEBUG 不为 "false"），w/e 总是输出。
 * msg 可以是任意对象，异常会带上堆栈。
 */
public class MyLog {

	private MyLog() {
	}

	private static boolean isDebug() {
		ExpressApplication app = ExpressApplication.getInstance();
		// Without an application instance debug output stays on, so logging before the application
		// exists is never silenced.
		return app == null || app.isDebug();
	}

	private static String text(Object msg) {
		if (msg instanceof Throwable) {
			return LogUtil.logFormat((Throwable) msg);
		}
		return String.valueOf(msg);
	}

	public static void v(String tag, Object msg) {
		if (isDebug()) {
			Log.v(tag, text(msg));
		}
	}

	public static void d(String tag, Object msg) {
		if (isDebug()) {
			Log.d(tag, text(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (isDebug()) {
			Log.i(tag, text(msg));
		}
	}

	public static void w(String tag, Object msg) {
		Log.w(tag, text(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, text(msg));
	}

}
