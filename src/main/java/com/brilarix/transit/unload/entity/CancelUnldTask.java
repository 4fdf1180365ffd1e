/*
 * Asks to cancel an unload task, carrying the device, operator, task and operation time; all
 * fields are set-only.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 撤销卸车任务请求实体(UNLD_09)
 */
public class CancelUnldTask implements Serializable {

	private static final long serialVersionUID = 2637481811025219469L;

	private String pdaCode;	// 设备编号
	/**
	 * Holds the caller's Date reference, not a copy.
	 */
	private Date scanTime;	// 操作时间
	private String taskCode;	// 任务编号
	private String userCode;	// 工号

	public void setPdaCode(String pdaCode) {
		this.pdaCode = pdaCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
