package com.quamevo.push.client;

import android.util.Log;

/**
 * 推送组件的日志：setLog(级别, 内容)，级别为 debug / info / warn / error。
 */
public class LogUtil {

	private static final String TAG = "QuamevoPush";
	private static final LogUtil INSTANCE = new LogUtil();

	public static LogUtil getInstance() {
		return INSTANCE;
	}

	public void setLog(String level, String msg) {
		if ("error".equals(level)) {
			Log.e(TAG, msg);
		} else if ("warn".equals(level)) {
			Log.w(TAG, msg);
		} else if ("info".equals(level)) {
			Log.i(TAG, msg);
		} else {
			Log.d(TAG, msg);
		}
	}
}
