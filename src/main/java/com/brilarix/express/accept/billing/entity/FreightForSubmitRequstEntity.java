/*
 * Holds one service fee line for upload: billing id, code, sub type and amount, all write-only
 * through setters.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 开单上传的一项增值服务费用。
 */
public class FreightForSubmitRequstEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String billingID;
	String code;
	String subType;
	/**
	 * A primitive double, so an amount that was never set reads 0.0.
	 */
	double amount;

	public void setBillingID(String billingID) { this.billingID = billingID; }
	public void setCode(String code) { this.code = code; }
	public void setSubType(String subType) { this.subType = subType; }
	public void setAmount(double amount) { this.amount = amount; }
}
