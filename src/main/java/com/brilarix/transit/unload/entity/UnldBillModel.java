/*
 * Pairs one bill number with its unload order type. It is used as an element of the bill list on
 * an unload task.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;

/**
 * 卸车单据(单号及单据类型)
 */
public class UnldBillModel implements Serializable {

	private static final long serialVersionUID = 8852380287587554198L;

	private String billNo;	// 单据编号
	private String unloadOrderType;	// 单据类型

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getUnloadOrderType() {
		return unloadOrderType;
	}

	public void setUnloadOrderType(String unloadOrderType) {
		this.unloadOrderType = unloadOrderType;
	}

}
