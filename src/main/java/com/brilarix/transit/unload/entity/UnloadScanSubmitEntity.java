/*
 * Submits an unload task by task code and time, with an int force-submit marker that can be read
 * back.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 提交卸车任务请求实体(UNLD_11)
 */
public class UnloadScanSubmitEntity implements Serializable {

	private static final long serialVersionUID = 1537281591914802511L;

	private String taskCode;	// 任务编号
	private Date scanTime;	// 操作时间
	/**
	 * An int holding 0 or 1, though any int is accepted. If setIsForceSmt is never called, it
	 * stays 0.
	 */
	private int isForceSmt;	// 是否强制提交(0/1)

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public int getIsForceSmt() {
		return isForceSmt;
	}

	public void setIsForceSmt(int isForceSmt) {
		this.isForceSmt = isForceSmt;
	}

}
