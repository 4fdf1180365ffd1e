/*
 * Uses the same start-up and watchdog scheme as TaskHelper, but the table holds only the scan-data
 * sync task, which runs every two seconds at weight 5. The watchdog checks the manager every
 * twenty seconds and renews and restarts the table when the check fails.
 */
package com.brilarix.express.system.async.service.task.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.util.io.MyLog;

public class TaskHelperForScan extends Service {
	// 任务启动器
	private static String TAG = TaskHelperForScan.class.getSimpleName();
	public static Context ctx;

	/**
	 * Row layout: task class, start time, delay, period in milliseconds (2 * 1000 is 2 s), and
	 * weight. start casts each field, so the types must stay Class, Long, Long, Long, Integer.
	 */
	public static Object[][] tasks = {
			////////////////////////////////////////////////////
			// 配置格式如下：{任务类, 任务启动时间, 任务开始前延迟, 任务执行周期, 任务权重}
			// 同步扫描数据任务
			{ AsyncDataScanSendTask.class, 0L, 0L, 2 * 1000L, 5 }
			};
	
	// 监听器开启标识
	boolean isalive = true;

	// 监听器间隔
	long listenerPeriod = 20 * 1000;
	
	private void start() {
		for (Object[] task : tasks) {
			@SuppressWarnings("rawtypes")
			Class taskClass = (Class) task[0];
			try {
				// A row whose class lacks a public no-argument constructor or is not a BaseTask is
				// logged and skipped.
				BaseTask tt = (BaseTask) (taskClass.getConstructor().newInstance());
				tt.setStartTime((Long) task[1]);
				tt.setDelay((Long) task[2]);
				tt.setPeriod((Long) task[3]);
				tt.setWeight((Integer) task[4]);
				tt.start();
				MyLog.e(TAG, tt.getClass().getSimpleName());
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage());
			}
		}
	}

	private void stop() {
		BaseTask.destroyManager();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TaskHelperForScan.ctx = TaskHelperForScan.this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command adds new task instances and another watchdog thread.
		start();
		new TaskListener().start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// isalive is cleared before stopping, so the watchdog exits after its current pass.
		isalive = false;
		stop();
		TaskHelperForScan.ctx = null;
		super.onDestroy();
	}

	/**
	 *
	 * 说明：监听线程
	 *
	 */
	private class TaskListener extends Thread {
		@Override
		public void run() {
			while (isalive) {
				try {
					// With listenerPeriod at 20 * 1000, the manager is checked every 20 s. An
					// interrupt only logs and then falls through to the check.
					sleep(listenerPeriod);
					MyLog.e(TAG, listenerPeriod);
				} catch (InterruptedException e) {
					MyLog.e(TAG, e.getMessage());
				}
				if (!BaseTask.checkTask()) {
					MyLog.e(TAG, "-----reStart-----");
					BaseTask.renew();
					TaskHelperForScan.this.start();
				}
			}
		}
	}

}
