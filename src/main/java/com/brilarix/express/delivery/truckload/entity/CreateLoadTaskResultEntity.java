/*
 * A read-only task code: no setter or constructor assigns it, so only reflection fills it.
 */
package com.brilarix.express.delivery.truckload.entity;

/**
 * LOAD_15 的应答：新任务号。
 */
public class CreateLoadTaskResultEntity {

	private String taskCode;	// 任务号

	public String getTaskCode() {
		return taskCode;
	}
}
