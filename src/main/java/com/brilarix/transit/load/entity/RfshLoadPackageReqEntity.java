/*
 * Requests a refresh of a task's package list, identified only by its task code.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 刷新转包列表请求实体(LOAD_REF_PACK_LIST)
 */
public class RfshLoadPackageReqEntity implements Serializable {

	private static final long serialVersionUID = 6720323072520195788L;

	private String taskCode;	// 任务编号

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

}
