/*
 * Plain holder for one exception or log record to upload: user code, UUID, phone and creation
 * times, message text, phone number and truck code.
 */
package com.brilarix.express.system.ui.framework.entity;

import java.util.Date;

/**
 * 异常/流水信息上传实体
 */
public class ExcpEntity {
	// 工号
	private String usercode;
	// 唯一标识
	private String uuid;
	// 手机时间
	private Date mobileTime;
	// 创建时间
	private Date creatTime;
	// 异常信息
	private String exception;
	// 手机号
	private String mobilephone;
	// 车签号
	private String truckCode;

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes this record too; the
	 * creation time behaves the same way.
	 */
	public Date getMobileTime() {
		return mobileTime;
	}

	public void setMobileTime(Date mobileTime) {
		this.mobileTime = mobileTime;
	}

	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

}
