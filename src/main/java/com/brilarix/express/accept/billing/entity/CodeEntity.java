/*
 * Wraps one waybill code, writable through its setter only.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 运单号是否已使用的查询请求（ACCT_ADAPTER_64）。
 */
public class CodeEntity {
	String waybillCode;

	public void setWaybillCode(String waybillCode) { this.waybillCode = waybillCode; }
}
