/*
 * Request body for deleting one load task by its code, with the load type and operation time;
 * filled through setters and written out by field mapping.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 删除装车任务请求实体(LOAD_12)
 */
public class DeleteLoadTaskEntity implements Serializable {

	private static final long serialVersionUID = 320808613019509633L;

	private String loadType;	// 装车类型
	private Date scanTime;	// 操作时间
	private String taskCode;	// 任务编号

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

}
