/*
 * Pairs an original waybill number with a new one, plus three department codes, as plain strings.
 * Only oldWblCode has a getter; the other four fields can be set but not read through this class.
 */
package com.brilarix.express.delivery.sign.entity;

/**
 * RVC_DERY_11 请求：签收单返单，原单号对应新开的返单号。
 */
public class SignBackEntity {

	private String oldWblCode;	// 原运单号
	private String newWblCode;	// 返单运单号
	private String destDeptCode;	// 目的站
	private String billDeptCode;	// 开单部门
	private String deptCode;	// 收入部门

	public String getOldWblCode() {
		return oldWblCode;
	}

	public void setOldWblCode(String oldWblCode) {
		this.oldWblCode = oldWblCode;
	}

	public void setNewWblCode(String newWblCode) {
		this.newWblCode = newWblCode;
	}

	public void setDestDeptCode(String destDeptCode) {
		this.destDeptCode = destDeptCode;
	}

	public void setBillDeptCode(String billDeptCode) {
		this.billDeptCode = billDeptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
}
