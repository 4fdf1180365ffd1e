/*
 * On each start command, this Android service builds every task in the tasks table by reflection,
 * configures it from its row and starts it. It then launches a watchdog thread. Every ten minutes
 * the watchdog asks BaseTask.checkTask whether the manager is still running; if not, it calls
 * BaseTask.renew and starts the whole table again. onDestroy ends the watchdog loop, shuts the
 * manager down through BaseTask.destroyManager and clears the static context.
 */
package com.brilarix.express.system.async.service.task.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brilarix.express.accept.neworder.service.DropOrderService;
import com.brilarix.express.accept.neworder.service.RemindListener;
import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.system.async.service.AsyncDataSendTask;
import com.brilarix.express.system.async.service.AsyncLocationInfoSendTask;
import com.brilarix.express.system.async.service.AsyncUploadFileTask;
import com.brilarix.express.system.async.service.BackUpDataBaseService;
import com.brilarix.express.system.async.service.QueryRcvStatusTask;
import com.brilarix.express.system.async.service.SyncDataSendTask;
import com.brilarix.express.util.io.MyLog;

public class TaskHelper extends Service {
	// 任务启动器
	private static String TAG = TaskHelper.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the service only between those two
	 * calls.
	 */
	public static Context ctx;

	/**
	 * Each row's element types must match the casts in start: Class, Long, Long, Long, Integer. A
	 * wrong type throws ClassCastException, which start logs before moving on to the next row.
	 * Periods are in milliseconds; for example, 3 * 60 * 1000L is three minutes.
	 */
	public static Object[][] tasks = {
			////////////////////////////////////////////////////
			// 配置格式如下：{任务类, 任务启动时间, 任务开始前延迟, 任务执行周期, 任务权重}
			{ DropOrderService.class, 0L, 0L, 3 * 60 * 1000L, 5 }, 
			{ QueryRcvStatusTask.class, 0L, 0L, 5 * 60 * 1000L, 5 }, 
			{ AsyncDataSendTask.class, 0L, 0L, 10 * 1000L, 5 }, 
			{ SyncDataSendTask.class, 0L, 0L, 10 * 1000L, 5 }, 
			{ AsyncDataScanSendTask.class, 0L, 0L, 2 * 1000L, 5 }, 
			{ AsyncUploadFileTask.class, 0L, 0L, 10 * 60 * 1000L, 5 }, 
			{ AsyncLocationInfoSendTask.class, 0L, 0L, 10 * 60 * 1000L, 5 }, 
			{RemindListener.class, 0L, 0L, 2 * 60 * 1000L, 5 }, 
			{BackUpDataBaseService.class, 0L, 0L, 10 * 60 * 1000L, 5 }
	};
	
	// 监听器开启标识
	boolean isalive = true;

	// 监听器间隔
	long listenerPeriod = 10 * 60 * 1000;
	
	private void start() {
		for (Object[] task : tasks) {
			@SuppressWarnings("rawtypes")
			Class taskClass = (Class) task[0];
			try {
				// The class needs a public no-argument constructor and must be a BaseTask. If one
				// row fails, the failure is logged and the remaining rows still start.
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
		TaskHelper.ctx = TaskHelper.this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command builds new instances of every task and launches another watchdog
		// thread.
		start();
		new TaskListener().start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// isalive is cleared before stopping, so the watchdog leaves its loop after its current
		// pass.
		isalive = false;
		stop();
		TaskHelper.ctx = null;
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
					// The check runs after each sleep, so the first check comes ten minutes after
					// start. An interrupt only logs and then falls through to the check.
					sleep(listenerPeriod);
					MyLog.e(TAG, listenerPeriod);
				} catch (InterruptedException e) {
					MyLog.e("tasklistener", e.getMessage());
				}
				if (!BaseTask.checkTask()) {
					MyLog.e(TAG, "-----reStart-----");
					// Restarting builds fresh instances of every task in the table.
					BaseTask.renew();
					TaskHelper.this.start();
				}
			}
		}
	}

}
