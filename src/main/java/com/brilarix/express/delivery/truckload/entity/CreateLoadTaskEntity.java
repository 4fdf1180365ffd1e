/*
 * Extends the e-waybill load-task record with platform, courier, organization, time and
 * confirmation fields; the parent is named in full because both classes share the simple name
 * CreateLoadTaskEntity. Only the platform, courier and organization codes can be read back here.
 */
package com.brilarix.express.delivery.truckload.entity;

import java.util.Date;

/**
 * 快递装车任务：LOAD_15 新建任务、LOAD_17 提交任务的请求，也存入 T_PDAM_LOAD_TASKINFO。
 * 在电子运单装车任务之外另有派送员、月台、组织和确认标记。
 */
public class CreateLoadTaskEntity extends com.brilarix.express.accept.ewaybill.entity.CreateLoadTaskEntity {

	private static final long serialVersionUID = -3110111439588443329L;

	private String platformCode;	// 月台号
	private String deliveryCode;	// 派送员工号
	private String orgCode;	// 组织编码
	private Date scanTime;	// 操作时间
	/**
	 * Free text, not a boolean: nothing here checks that it holds Y or N, so any string or null is
	 * accepted.
	 */
	private String confirmFlag;	// 子母件确认标记(Y/N)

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

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setConfirmFlag(String confirmFlag) {
		this.confirmFlag = confirmFlag;
	}
}
