/*
 * Serializable holder for a new scan task: its creator, vehicle, platform, delivery person, task
 * number and creation time, plus optional department fields. It does no validation, so the code
 * that stores it decides which fields are required. The serialVersionUID is fixed, so existing
 * serialized copies stay readable while the fields stay compatible.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A new type-1 scan task, built by EwaybillScanActivity and inserted into
 * T_PDAM_ELESCANLOAD_TASKINFO. createDeptCode/createDeptName stay null unless set.
 */
public class CreateScanLoadTaskEntity implements Serializable {

	private static final long serialVersionUID = 2671521945691753783L;

	private String userCode;// 用户编码
	private String truckCode;// 车辆编号
	private String platformCode;// 月台号
	private String deliveryCode;// 派送员编码
	private String taskCode;// 任务编号
	/**
	 * The getter and setter share the same mutable Date, so changing a returned Date changes this
	 * task's time.
	 */
	private Date scanTime;// 创建时间
	private String createDeptCode;// 创建部门编码
	private String createDeptName;// 创建部门名称

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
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

}
