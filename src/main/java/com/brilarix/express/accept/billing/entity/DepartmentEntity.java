/*
 * Holds a department code and name, plus a user code and update time, as public text fields, so
 * they can be read or written directly as well as through the accessors.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 收入部门（营业部）。字段公开：本包及 dao、adapter 直接读写。
 */
public class DepartmentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String deptCode;
	public String deptName;
	public String usercode;
	/**
	 * updatetime has no accessor and is reached only through the public field.
	 */
	public String updatetime;

	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String deptName) { this.deptName = deptName; }
	public void setUsercode(String usercode) { this.usercode = usercode; }
}
