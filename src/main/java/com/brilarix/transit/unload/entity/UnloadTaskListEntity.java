/*
 * A display row for the unload task list: task code, car code, task state and department name,
 * each with a getter and a setter.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;

/**
 * 卸车任务列表显示实体
 */
public class UnloadTaskListEntity implements Serializable {

	private static final long serialVersionUID = 5786999761925215857L;

	private String taskCode;	// 任务编号
	/**
	 * The truck's plate number, matching truckCode in the other unload types.
	 */
	private String carCode;	// 车牌号
	/**
	 * Despite its name, this field holds the task's status text.
	 */
	private String taskType;	// 任务状态
	private String deptName;	// 部门名称

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

}
