/*
 * Requests a refresh of a load task's detail, giving the task, load type and a refresh type.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 刷新零担装车任务明细请求实体(LOAD_03)
 */
public class RfshLoadTaskDetailReqEntity implements Serializable {

	private static final long serialVersionUID = 7138772851610222958L;

	private String taskCode;	// 任务编号
	private String loadType;	// 装车类型
	private String refreshType;	// 刷新类型

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * Load type and refresh type are set-only. They are carried in the request, and nothing here
	 * validates them.
	 */
	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public void setRefreshType(String refreshType) {
		this.refreshType = refreshType;
	}

}
