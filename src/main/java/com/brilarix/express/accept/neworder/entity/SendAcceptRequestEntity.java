/*
 * Builds one status report for an order from seven text fields set through setters; none of them
 * can be read back through this class.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 订单状态回传（ACCT_60 / ACCT_57）。
 */
public class SendAcceptRequestEntity {
	String truckCode;
	String orderCode;
	String orderStatus;
	/**
	 * Scan time is text, so its format is whatever the caller sets.
	 */
	String scanTime;
	String scanFlag;
	String id;
	String orderType;

	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public void setScanTime(String scanTime) { this.scanTime = scanTime; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setId(String id) { this.id = id; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
}
