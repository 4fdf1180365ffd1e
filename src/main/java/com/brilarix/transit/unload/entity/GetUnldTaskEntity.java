/*
 * Describes one unload task as fetched from the task query: identity, truck, status, platform,
 * worker codes and the bills it covers. All fields have both getters and setters.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 卸车任务实体(UNLD_01返回)
 */
public class GetUnldTaskEntity implements Serializable {

	private static final long serialVersionUID = 1315249526330943336L;

	private String taskCode;	// 任务编号
	private String truckCode;	// 车牌号
	/**
	 * A free-form status string such as UNSTART. No set of allowed values is enforced.
	 */
	private String status;	// 任务状态(UNSTART等)
	private String platformNo;	// 月台号
	/**
	 * Worker codes here are bare strings, while the create request and its result use
	 * UnloaderModel objects carrying a flag.
	 */
	private List<String> userCodes;	// 卸车人员工号
	/**
	 * Each UnldBillModel entry pairs a bill number with its order type. The list may be null when
	 * never set.
	 */
	private List<UnldBillModel> billNos;	// 单据列表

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlatformNo() {
		return platformNo;
	}

	public void setPlatformNo(String platformNo) {
		this.platformNo = platformNo;
	}

	public List<String> getUserCodes() {
		return userCodes;
	}

	public void setUserCodes(List<String> userCodes) {
		this.userCodes = userCodes;
	}

	public List<UnldBillModel> getBillNos() {
		return billNos;
	}

	public void setBillNos(List<UnldBillModel> billNos) {
		this.billNos = billNos;
	}

}
