/*
 * Subclasses put their work in execute() and set the timing fields before calling start(). The
 * static manager is shared by every task and guarded by the BaseTask class lock. start,
 * destroyManager, checkTask and renew all hold that lock, so creating, replacing and closing the
 * manager never overlap.
 */
package com.brilarix.express.system.async.service.task.manager;

/**
 * 后台任务基类：子类实现execute(),由TaskHelper按{启动时间, 延迟, 周期, 权重}配置后start().
 * All tasks share one TaskManager, created on the first start() so that using a subclass as a
 * plain service object starts no threads.
 */
public abstract class BaseTask {

	private static TaskManager taskManager;

	// 开始执行时间(毫秒),0表示从现在起算
	private long startTime;

	// 开始前延迟(毫秒)
	private long delay;

	// 执行周期(毫秒),0表示只执行一次
	private long period;

	// 权重,越小越先执行,0表示不入队列直接在新线程执行
	private int weight;

	/**
	 * 任务内容
	 */
	public abstract void execute();

	/**
	 * 将任务加入任务管理器
	 */
	public void start() {
		synchronized (BaseTask.class) {
			if (taskManager == null) {
				taskManager = new TaskManager();
			}
			// addTask also runs under the lock, so a task is never handed to a manager that
			// destroyManager is closing at the same moment.
			taskManager.addTask(this);
		}
	}

	/**
	 * 停止任务管理器的线程,已加入的任务全部丢弃
	 */
	public static synchronized void destroyManager() {
		if (taskManager != null) {
			taskManager.close();
			// Clearing the reference lets the next start create a new manager.
			taskManager = null;
		}
	}

	/**
	 * 检查管理线程是否都在运行;没有管理器时无可检查,返回true
	 */
	public static synchronized boolean checkTask() {
		return taskManager == null || taskManager.checkTask();
	}

	/**
	 * 重建任务管理器(之后需重新start各任务)
	 */
	public static synchronized void renew() {
		if (taskManager != null) {
			taskManager.close();
		}
		// renew always leaves a fresh manager, even when none existed, so later start calls reuse
		// it rather than creating their own.
		taskManager = new TaskManager();
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
