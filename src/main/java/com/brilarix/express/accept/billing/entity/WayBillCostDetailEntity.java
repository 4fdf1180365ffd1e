/*
 * Holds one billing cost line as a code and a numeric amount; it has setters only, so nothing here
 * reads the values back.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 运单费用明细的一项：费用编码与金额。
 */
public class WayBillCostDetailEntity {
	String code;
	double value;

	public void setCode(String code) { this.code = code; }
	public void setValue(double value) { this.value = value; }
}
