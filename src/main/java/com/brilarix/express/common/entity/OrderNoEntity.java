/*
 * Holds a waybill number with an int amount for a card payment. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.brilarix.express.common.entity;

import java.io.Serializable;

/**
 * 刷卡支付的运单号及金额。两条运单号相同即视为同一条(去重用)。
 */
public class OrderNoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 运单号
	private String wayBillNo;
	// 金额
	private int money;

	public String getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(String wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	/**
	 * Equality and hashCode use only wayBillNo. Two entries with the same number but different
	 * money are therefore duplicates in a Set. Two null numbers count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof OrderNoEntity)) {
			return false;
		}
		String other = ((OrderNoEntity) o).wayBillNo;
		return wayBillNo == null ? other == null : wayBillNo.equals(other);
	}

	@Override
	public int hashCode() {
		return wayBillNo == null ? 0 : wayBillNo.hashCode();
	}
}
