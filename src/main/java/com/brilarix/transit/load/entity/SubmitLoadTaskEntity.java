/*
 * Submits a finished load task with its task code, operation time and a force-submit marker.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 提交装车任务请求实体(LOAD_06)
 */
public class SubmitLoadTaskEntity implements Serializable {

	private static final long serialVersionUID = 1537281591914802511L;

	/**
	 * Kept as a String here, unlike the unload submit request, which uses an int 0/1. The two
	 * values cannot be copied between the classes without conversion.
	 */
	private String isForceSmt;	// 是否强制提交
	private Date scanTime;	// 操作时间
	private String taskCode;	// 任务编号

	public void setIsForceSmt(String isForceSmt) {
		this.isForceSmt = isForceSmt;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

}
