/*
 * Serializable holder for a new load task's user, creating department, task number and plate
 * number, with no logic of its own. Because it travels as an Intent extra, its fixed
 * serialVersionUID keeps serialized copies readable as long as the fields stay compatible.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * A new type-2 truck load task (ACCT_41 answer plus the user's department), handed from
 * EwaybillNewTaskActivity to EwaybillLoadScanListActivity as the CREATE_LOADTASK extra.
 */
public class CreateLoadTaskEntity implements Serializable {

	/**
	 * Changing this id makes copies serialized with the old one fail to deserialize.
	 */
	private static final long serialVersionUID = -3720958657989204912L;

	private String userCode;// 用户编码
	private String createDeptCode;// 创建部门编码
	private String createDeptName;// 创建部门名称
	private String taskCode;// 任务编号
	private String truckCode;// 车牌号

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCreateDeptCode() {
		return createDeptCode;
	}

	public void setCreateDeptCode(String createDeptCode) {
		this.createDeptCode = createDeptCode;
	}

	public String getCreateDeptName() {
		return createDeptName;
	}

	public void setCreateDeptName(String createDeptName) {
		this.createDeptName = createDeptName;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

}
