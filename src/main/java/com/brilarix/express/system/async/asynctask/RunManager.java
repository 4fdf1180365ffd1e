/*
 * Keeps a registry of BaseRunable tasks and schedules each one, wrapped in ProcessRunable, to
 * repeat with a fixed delay on a single-thread executor. Tasks are registered with setRun and
 * begin running only on startRun. close shuts the executor down and forgets which tasks were
 * started, so a later startRun builds a new executor and schedules every registered task again.
 */
package com.brilarix.express.system.async.asynctask;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 后台定时检测数据状态,管理后台检测的运行,将检测的动作以runable的方式传递进来.
 */
public class RunManager {

	private static RunManager mRunManager;

	/**
	 * Delay in milliseconds before each task's first run.
	 */
	private static final Long TIME = 5000L;

	/**
	 * A single thread, so scheduled tasks run one at a time and never overlap.
	 */
	private static final int NUMBER_THREADS = 1;

	private ScheduledExecutorService scheduler;

	private final ArrayList<BaseRunable> list = new ArrayList<BaseRunable>();

	/**
	 * Tasks already handed to the scheduler, used so the same task is not scheduled twice.
	 */
	private final ArrayList<BaseRunable> listStarted = new ArrayList<BaseRunable>();

	/**
	 * Instantiates a new run manager.
	 */
	private RunManager() {
		int coreCount = NUMBER_THREADS;
		scheduler = Executors.newScheduledThreadPool(coreCount);
	}

	/**
	 * 获取单例.
	 * 
	 * @return the run manager
	 */
	public static RunManager get() {
		if (mRunManager == null) {
			synchronized (RunManager.class) {
				if (mRunManager == null) {
					mRunManager = new RunManager();
				}
			}
		}
		return mRunManager;
	}

	/**
	 * Sets the run.
	 * 
	 * @param runable
	 *            the new run
	 */
	public void setRun(BaseRunable runable) {
		// A null task is ignored. Registering a task does not schedule it.
		if (runable != null) {
			list.add(runable);
		}
	}

	/**
	 * Start run.
	 * 
	 * @return true, if successful
	 */
	public boolean startRun() {
		// After close the old executor no longer accepts tasks, so a new one is created.
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(NUMBER_THREADS);
		}
		if (!listStarted.containsAll(list)) {
			for (BaseRunable runable : list) {
				if (!listStarted.contains(runable)) {
					// Periods below one second are raised to 1000 ms on the task itself. For
					// example a period of 200 becomes 1000.
					if (runable.getPeriod() < 1000) {
						runable.setPeriod(1000);
					}
					// With a fixed delay, each later run starts period ms after the previous run
					// ends. The first run comes after 5000 ms.
					scheduler.scheduleWithFixedDelay(
							new ProcessRunable(runable), TIME, runable
									.getPeriod(), TimeUnit.MILLISECONDS);
					listStarted.add(runable);
				}

			}
		}
		// Always reports true.
		return true;
	}

	/**
	 * Close.
	 */
	public synchronized void close() {
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
		}
		// The registered list is kept, so startRun after close schedules the same tasks again.
		listStarted.clear();
	}
}
