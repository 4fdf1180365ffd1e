/*
 * Abstract Runnable that adds only a period field. run() is left to subclasses, and period stays 0
 * until setPeriod is called.
 */
package com.brilarix.express.system.async.asynctask;

/**
 * RunManager调度的后台任务基类:run()为任务内容,period为两次执行的间隔(毫秒).
 */
public abstract class BaseRunable implements Runnable {

	private long period;

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}
}
