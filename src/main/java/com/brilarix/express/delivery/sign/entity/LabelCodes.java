/*
 * Plain data holder for one arrival label row: waybill, arrival-plan code, label code, serial
 * code, sign status and situation, reject flag and abnormal cause. Unlike the other sign entities
 * here it does not implement Serializable and declares no constructor, so only the default one
 * exists.
 */
package com.brilarix.express.delivery.sign.entity;

public class LabelCodes {
	/**
	 * These fields have package access, so classes in this package can read or write them directly
	 * without going through the accessors below.
	 */
	String id;
	String strWblCode; // 运单号
	String strArriCode; // 到达计划编码
	String strExcpCause; // 异常原因
	String strIsReject; // 是否拒收(1:拒收 0:非拒收)
	String strSerialCode; // 流水号
	String strSignStatus; // 签收状态
	String labelCode; // 到达编码
	String signSituation; // 签收状况

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStrArriCode() {
		return strArriCode;
	}

	public void setStrArriCode(String strArriCode) {
		this.strArriCode = strArriCode;
	}

	public String getStrWblCode() {
		return strWblCode;
	}

	public void setStrWblCode(String strWblCode) {
		this.strWblCode = strWblCode;
	}

	public String getStrExcpCause() {
		return strExcpCause;
	}

	public void setStrExcpCause(String strExcpCause) {
		this.strExcpCause = strExcpCause;
	}

	public String getStrIsReject() {
		return strIsReject;
	}

	/**
	 * The value is stored as given; nothing here limits it to the two reject codes.
	 */
	public void setStrIsReject(String strIsReject) {
		this.strIsReject = strIsReject;
	}

	public String getStrSerialCode() {
		return strSerialCode;
	}

	public void setStrSerialCode(String strSerialCode) {
		this.strSerialCode = strSerialCode;
	}

	public String getStrSignStatus() {
		return strSignStatus;
	}

	public void setStrSignStatus(String strSignStatus) {
		this.strSignStatus = strSignStatus;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getSignSituation() {
		return signSituation;
	}

	public void setSignSituation(String signSituation) {
		this.signSituation = signSituation;
	}
}
