/*
 * Requests a refresh of an express load task's detail list, keyed by task code and load type.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 刷新快递装车任务明细请求实体(LOAD_REF_EXP_LIST)
 */
public class RfshExpressTaskDetailReqEntity implements Serializable {

	private static final long serialVersionUID = 4494289139160384286L;

	private String taskCode;	// 任务编号
	private String loadType;	// 装车类型

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * Set-only. The load type goes out with the request but is never read back by this class.
	 */
	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

}
