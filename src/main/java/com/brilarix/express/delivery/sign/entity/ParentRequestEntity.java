/*
 * Groups several waybill sign-offs under one id with a single set of payment figures, so the
 * amounts and payment methods belong to the whole batch rather than to each MotherSonSignList
 * element. Only id can be read back through this class.
 */
package com.brilarix.express.delivery.sign.entity;

import java.util.List;

/**
 * EXP_DERY_02 请求：子母件一起签收，附收款信息。
 */
public class ParentRequestEntity {

	private String id;	// 主键
	/**
	 * Primitive doubles start at 0.0, so an amount never set looks the same as a zero amount.
	 */
	private double totalAmount;	// 合计金额
	private String totalType;	// 合计付款方式
	private double arriveAmount;	// 到付金额
	private String arriveType;	// 到付款付款方式
	private String bankTradeSerail;	// 到付款刷卡流水
	private double payAmount;	// 代收金额
	private String payType;	// 代收货款付款方式
	private String codBankTradeSerail;	// 代收货款刷卡流水
	/**
	 * The list is stored as passed, not copied; a null list stays null.
	 */
	private List<MotherSonSignList> motherSonSignList;	// 各子母件的签收

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalType(String totalType) {
		this.totalType = totalType;
	}

	public void setArriveAmount(double arriveAmount) {
		this.arriveAmount = arriveAmount;
	}

	public void setArriveType(String arriveType) {
		this.arriveType = arriveType;
	}

	public void setBankTradeSerail(String bankTradeSerail) {
		this.bankTradeSerail = bankTradeSerail;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setCodBankTradeSerail(String codBankTradeSerail) {
		this.codBankTradeSerail = codBankTradeSerail;
	}

	public void setMotherSonSignList(List<MotherSonSignList> motherSonSignList) {
		this.motherSonSignList = motherSonSignList;
	}
}
