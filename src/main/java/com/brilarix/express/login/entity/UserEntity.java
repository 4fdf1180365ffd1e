/*
 * Holds a logged-in user's employee code and name; being Serializable lets it sit inside the
 * serialized login reply.
 */
package com.brilarix.express.login.entity;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 工号
	private String empCode;
	// 姓名
	private String userName;

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
