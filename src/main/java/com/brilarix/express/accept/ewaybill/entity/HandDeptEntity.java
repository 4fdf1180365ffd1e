/*
 * Serializable code-and-name pair for one handover department; HandDeptAdapter shows deptName,
 * while deptCode identifies the department.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * One handover department of the ACCT_42 reply.
 */
public class HandDeptEntity implements Serializable {

	private static final long serialVersionUID = -2155044242747779381L;

	private String deptCode;// 部门编码
	private String deptName;// 部门名称

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

}
