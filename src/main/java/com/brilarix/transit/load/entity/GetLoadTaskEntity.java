/*
 * Load task as returned by the task query and kept in the local list. Arrival departments are held
 * as lists, so one task can show several names and codes.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 装车任务实体(LOAD_01返回及本地任务列表)
 */
public class GetLoadTaskEntity implements Serializable {

	private static final long serialVersionUID = 4855051525050877522L;

	private String taskCode;	// 任务编号
	private String truckCode;	// 车牌号
	/**
	 * Names and codes are separate lists; nothing here keeps their lengths or order matched.
	 */
	private List<String> arrDeptName;	// 到达部门名称
	private List<String> arrDeptCode;	// 到达部门编码
	private String platformCode;	// 月台号
	private String status;	// 状态
	/**
	 * Set here but never read back through a getter; only field mapping exposes it.
	 */
	private String deryListCode;	// 装车票数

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

	public List<String> getArrDeptName() {
		return arrDeptName;
	}

	public void setArrDeptName(List<String> arrDeptName) {
		this.arrDeptName = arrDeptName;
	}

	public List<String> getArrDeptCode() {
		return arrDeptCode;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDeryListCode(String deryListCode) {
		this.deryListCode = deryListCode;
	}

}
