/*
 * Catches uncaught exceptions process-wide: init installs the single instance as the default
 * handler and keeps the handler it replaced. A crash is formatted, logged and written to a
 * timestamped file under files/crash, then passed to the replaced handler. init must run first,
 * because writing the file needs the stored context.
 */
package com.brilarix.express.system.ui.framework.service;

import android.content.Context;

import com.brilarix.express.util.io.LogUtil;
import com.brilarix.express.util.io.MyLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入日志和crash目录下的文件，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;

	/** 系统默认的异常处理器 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this handler is already installed stops a second init from storing the
		// handler as its own default and then calling itself in a loop.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String log = LogUtil.logFormat(ex);
		MyLog.e(TAG, thread.getName() + ":" + log);
		saveCrashInfo(thread.getName() + "\n" + log);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 异常信息保存到 files/crash/crash-时间.log
	 */
	private void saveCrashInfo(String log) {
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		// File names have one-second precision and FileWriter truncates, so two crashes in the
		// same second leave only the later text.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(log);
		} catch (IOException e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					MyLog.e(TAG, e.getMessage());
				}
			}
		}
	}
}
