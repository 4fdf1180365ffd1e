/*
 * Describes one collection entry: the pickup waybill, the waybill number it maps to, an amount,
 * whether it is paid in cash or on arrival, and the express waybill number.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 代收
 *   PayListItem
 */
public class PayListItem implements Serializable {
	private static final long serialVersionUID = -7236972148089402528L;
	/**
	 * 提货运单单号/一单号（ 需要手动补）
	 */
	private String wayBill;
	/**
	 * 多提货运单对应的运单号（由 接口 间接返回）
	 */
	private String wayBillNo;
	/**
	 * 金额
	 */
	private int money;
	/**
	 * 现付代收（true） 到付代收（false）
	 */
	private boolean cash;
	/**
	 * 快递运单单号
	 */
	private String flowNum;

	public String getWayBill() {
		return wayBill;
	}

	public void setWayBill(String wayBill) {
		this.wayBill = wayBill;
	}

	public String getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(String wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	/**
	 * The amount is a whole int, so fractional amounts cannot be stored. A new instance starts at
	 * 0, and cash starts at false, meaning on arrival.
	 */
	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public boolean isCash() {
		return cash;
	}

	public void setCash(boolean cash) {
		this.cash = cash;
	}

	public String getFlowNum() {
		return flowNum;
	}

	public void setFlowNum(String flowNum) {
		this.flowNum = flowNum;
	}

}
