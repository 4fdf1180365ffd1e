/*
 * Holds a load task's number and its status as ready-made display text instead of a flag, so a
 * list can show it without further mapping.
 */
package com.brilarix.express.accept.ewaybill.entity;

/**
 * One type-2 (truck load) task row of T_PDAM_ELESCANLOAD_TASKINFO; exeStatus holds the
 * display text (装车中/已完成) that EwaybillLoadDao derives from exeSuccess.
 */
public class LoadDBEntity {

	private String taskCode;// 任务编号
	private String exeStatus;// 任务状态

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getExeStatus() {
		return exeStatus;
	}

	public void setExeStatus(String exeStatus) {
		this.exeStatus = exeStatus;
	}

}
