/*
 * One row of a load-task list: task code, creator and execution state, all plain strings with
 * getters and setters.
 */
package com.brilarix.express.delivery.truckload.entity;

/**
 * 装车任务列表的一行（T_PDAM_LOAD_TASKINFO）。
 */
public class TruckLoadEntity {

	private String taskCode;	// 任务号
	private String userCode;	// 创建人
	/**
	 * Plain String: nothing here limits it to the two states named beside it, so any text is kept.
	 */
	private String exeState;	// 执行状态(未执行/执行中)

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getExeState() {
		return exeState;
	}

	public void setExeState(String exeState) {
		this.exeState = exeState;
	}
}
