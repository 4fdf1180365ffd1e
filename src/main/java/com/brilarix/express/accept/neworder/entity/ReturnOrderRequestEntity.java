/*
 * Gathers what is sent when an order is handed back: truck, order, reason, status, scan time and
 * flags, type, remark and an operation state. All are text set through setters, and only id can be
 * read back.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 订单退回回传（ACCT_61，optState "ORDER_RETURN"）。
 */
public class ReturnOrderRequestEntity {
	String truckCode;
	String orderCode;
	String backReason;
	String orderStatus;
	String scanTime;
	String id;
	String scanFlag;
	String orderType;
	String remark;
	String optState;

	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setBackReason(String backReason) { this.backReason = backReason; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public void setScanTime(String scanTime) { this.scanTime = scanTime; }
	/**
	 * The one getter, which lets code holding the request read back its id.
	 */
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setOptState(String optState) { this.optState = optState; }
}
