/*
 * Request body reporting that a delivery task reached this device: a task code plus a scan time
 * and flag. The time and flag have setters only, so they are written when the request is built and
 * never read back here.
 */
package com.brilarix.express.delivery.devilerytask.entity;

import java.util.Date;

/**
 * DERY_08 请求：回告服务端某派件任务已下载到本机。
 */
public class FeedBackDeryStatusEntity {

	private String id;	// 主键
	private String taskCode;	// 派件任务号
	private Date scanTime;	// 扫描时间
	private String scanFlag;	// 扫描标识

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}
}
