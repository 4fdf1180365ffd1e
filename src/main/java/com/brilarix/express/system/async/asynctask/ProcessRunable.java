/*
 * Wraps a BaseRunable so that each run logs a start message, runs the task, then logs an end
 * message and the elapsed time in seconds. Any exception from the task is caught and logged. That
 * run's end log and timing are then skipped, and nothing propagates to the executor, so later
 * scheduled runs go on.
 */
package com.brilarix.express.system.async.asynctask;

import com.brilarix.express.util.io.LogUtil;
import com.brilarix.express.util.io.MyLog;

/**
 * 包装一个任务并执行,同时记录此任务执行的时间.
 */
public class ProcessRunable extends BaseRunable {

	private static final double NUM = 1000.0;

	private static final String TAG = ProcessRunable.class.getSimpleName();

	private long startTime;

	private long endTime;

	private BaseRunable bRun;

	/**
	 * Instantiates a new process runable.
	 * 
	 * @param bRun
	 *            the wrapped task
	 */
	public ProcessRunable(BaseRunable bRun) {
		this.bRun = bRun;
	}

	@Override
	public void run() {
		try {
			startRun();
			// 执行任务
			bRun.run();
			endRun();
		} catch (Exception ex) {
			MyLog.e(TAG, LogUtil.logFormat(ex));
		}
	}

	/**
	 * 记录开始执行的时间.
	 */
	private void startRun() {
		startTime = System.currentTimeMillis();
		MyLog.v(TAG + "=>" + bRun.getClass().getSimpleName(), "任务开始!");
	}

	/**
	 * 记录结束执行的时间.
	 */
	private void endRun() {
		endTime = System.currentTimeMillis();
		MyLog.v(TAG + "=>" + bRun.getClass().getSimpleName(), "任务结束!");
		// Elapsed milliseconds divided by 1000.0 give seconds. For example 2500 ms is logged as
		// 2.500000 秒.
		long process = endTime - startTime;
		MyLog.v(bRun.getClass().getSimpleName(),
				String.format("总共执行时间 : %f 秒", process / NUM));
	}
}
