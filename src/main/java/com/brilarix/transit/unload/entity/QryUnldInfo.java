/*
 * Asks for an unload task's detail by task code, along with the operation time.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 查询卸车任务明细请求实体(UNLD_04、UNLOAD_REF_PACK_LIST)
 */
public class QryUnldInfo implements Serializable {

	private static final long serialVersionUID = 3595196524045423630L;

	private String taskCode;	// 任务编号
	private Date scanTime;	// 操作时间

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * The scan time is set-only and stored by reference.
	 */
	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

}
