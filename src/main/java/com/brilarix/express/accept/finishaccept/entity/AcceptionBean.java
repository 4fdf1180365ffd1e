/*
 * A mutable row of four text fields that callers set through setters and read back through getters
 * to fill one list entry.
 */
package com.brilarix.express.accept.finishaccept.entity;

/**
 * 今日已提交、尚未完成接货的一张运单（T_PDAM_BILLING），FinishAcceptActivity 列表的一行。
 */
public class AcceptionBean {

	private String billingTime;// 开单时间
	private String orderCode;// 订单号
	private String waybillCode;// 运单号
	/**
	 * Kept as text, so a caller that needs a number must parse it and handle null or non-digit
	 * values.
	 */
	private String pieceNumber;// 件数

	public String getBillingTime() {
		return billingTime;
	}

	public void setBillingTime(String billingTime) {
		this.billingTime = billingTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getWaybillCode() {
		return waybillCode;
	}

	public void setWaybillCode(String waybillCode) {
		this.waybillCode = waybillCode;
	}

	public String getPieceNumber() {
		return pieceNumber;
	}

	public void setPieceNumber(String pieceNumber) {
		this.pieceNumber = pieceNumber;
	}

}
