/*
 * Request to create an unload task, listing the operator, device, platform, truck, task code, the
 * receipt codes to unload and the unloader team. Every field has a getter and a setter. The two
 * list fields keep the exact list instances passed in.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 创建卸车任务请求实体(UNLD_03)
 */
public class CreateUnldTaskEntity implements Serializable {

	private static final long serialVersionUID = 320808613019509633L;

	private Date scanTime;	// 操作时间
	/**
	 * The single operator's code. The unloader team is held separately in userCodes as
	 * UnloaderModel entries that carry a flag each.
	 */
	private String userCode;	// 工号
	private String pdaCode;	// 设备编号
	private String platformCode;	// 月台号
	private String truckCode;	// 车牌号
	private String taskCode;	// 任务编号
	/**
	 * Receipt codes are plain strings. Duplicates or an empty list are not rejected here.
	 */
	private List<String> receiptCodes;	// 单据编号
	private List<UnloaderModel> userCodes;	// 卸车人员

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPdaCode() {
		return pdaCode;
	}

	public void setPdaCode(String pdaCode) {
		this.pdaCode = pdaCode;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public List<String> getReceiptCodes() {
		return receiptCodes;
	}

	public void setReceiptCodes(List<String> receiptCodes) {
		this.receiptCodes = receiptCodes;
	}

	public List<UnloaderModel> getUserCodes() {
		return userCodes;
	}

	/**
	 * Stores the list reference, not a copy. Adding to the caller's list after this call also
	 * changes the request.
	 */
	public void setUserCodes(List<UnloaderModel> userCodes) {
		this.userCodes = userCodes;
	}

}
