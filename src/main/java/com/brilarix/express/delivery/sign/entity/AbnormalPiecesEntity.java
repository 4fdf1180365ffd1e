/*
 * Serializable holder for one piece signed as abnormal: waybill code, serial number, reject flag,
 * abnormal reason and billing time, all kept as strings. The accessors pass values in and out
 * without checks, so null or empty strings are stored as given.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;

/**
 * 
 * @Description 对异常签收的件
 */
public class AbnormalPiecesEntity implements Serializable {

	private static final long serialVersionUID = -864199749873301227L;
	// 运单号
	public String getWblCode() {
		return wblCode;
	}
	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}
	private String wblCode;
	// 流水号
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getReject() {
		return reject;
	}
	public void setReject(String reject) {
		this.reject = reject;
	}
	public String getAbnormalReason() {
		return abnormalReason;
	}
	public void setAbnormalReason(String abnormalReason) {
		this.abnormalReason = abnormalReason;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	/**
	 * These fields are declared below the accessors that use them, which Java allows, so this
	 * order has no effect.
	 */
	private String serialNumber;
	// 是否拒收
	private String reject;
	// 异常原因
	private String abnormalReason;
	// 开单时间
	private String datetime;

}
