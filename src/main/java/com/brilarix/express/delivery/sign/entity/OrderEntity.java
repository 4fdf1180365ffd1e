/*
 * Serializable return-order record for a second signing, holding a pickup-list code, an order
 * number and a billing date as strings.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;

/**
 * @Title:手机客户端第二次签收返单实体
 */
public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 接货清单编码
	 */
	public String getSerialum() {
		return serialum;
	}
	public void setSerialum(String serialum) {
		this.serialum = serialum;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		// The parameter differs from the field OrderNum only in letter case, so this unqualified
		// assignment writes the field.
		OrderNum = orderNum;
	}
	public String getBillDate() {
		return billDate;
	}
	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
	private String serialum;
	/**
	 * 订单号
	 */
	private String OrderNum;
	/**
	 * 开单日期
	 */
	private String billDate;
	
	
}
