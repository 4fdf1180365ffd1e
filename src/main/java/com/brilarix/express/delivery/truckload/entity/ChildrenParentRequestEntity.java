/*
 * Wraps one task code as a request body; the field has a setter but no getter.
 */
package com.brilarix.express.delivery.truckload.entity;

/**
 * EXP_LOAD_SUBCHECK 请求：查询任务里子母件是否装齐。
 */
public class ChildrenParentRequestEntity {

	private String taskCode;	// 任务号

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}
}
