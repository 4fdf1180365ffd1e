/*
 * Request body for finishing a load task, carrying the record id, scan flag, task code and
 * operation time; it has setters alone, so field mapping writes it out.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 完成装车任务请求实体(LOAD_05)
 */
public class FinishLoadTaskEntity implements Serializable {

	private static final long serialVersionUID = 4427340362085229835L;

	private String id;	// 主键
	private String scanFlag;	// 扫描标识
	private String taskCode;	// 任务编号
	private Date scanTime;	// 操作时间

	public void setId(String id) {
		this.id = id;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

}
