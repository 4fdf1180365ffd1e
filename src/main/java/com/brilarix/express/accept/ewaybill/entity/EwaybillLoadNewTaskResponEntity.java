/*
 * Holds the task code that identifies a newly created load-check task, read and written through
 * plain accessors.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * 验货新建任务 响应参数
 */
public class EwaybillLoadNewTaskResponEntity implements Serializable{
	
	private static final long serialVersionUID = -8027295114636830610L;
	private String loadTaskCode; //任务号

	public String getLoadTaskCode() {
		return loadTaskCode;
	}

	public void setLoadTaskCode(String loadTaskCode) {
		this.loadTaskCode = loadTaskCode;
	}
	
}
