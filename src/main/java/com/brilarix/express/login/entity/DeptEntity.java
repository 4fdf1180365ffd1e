/*
 * Describes a department by code, number, name and a nested type object. The nested DeptType is
 * static and Serializable as well. Serializing a DeptEntity needs this because deptType is a
 * non-transient field: if DeptType were not serializable, writeObject would throw
 * NotSerializableException whenever a type is set.
 */
package com.brilarix.express.login.entity;

import java.io.Serializable;

/**
 * 部门信息(登录返回的所在部门、大部门、短倒目的站)
 */
public class DeptEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 部门编码
	private String deptCode;
	// 部门编号
	private String deptNo;
	// 部门名称
	private String deptName;
	// 部门类型
	private DeptType deptType;

	/**
	 * 部门类型
	 */
	public static class DeptType implements Serializable {
		private static final long serialVersionUID = 1L;
		// 类型编码
		private String typeCode;
		// 类型名称
		private String typeName;

		public String getTypeCode() {
			return typeCode;
		}

		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public DeptType getDeptType() {
		return deptType;
	}

	public void setDeptType(DeptType deptType) {
		this.deptType = deptType;
	}
}
