/*
 * Carries a device registration as plain strings: user code, password, user type and truck code.
 * It mirrors part of the login request but is not Serializable, so Java serialization can't write
 * it.
 */
package com.brilarix.express.login.entity;

/**
 * 设备注册信息(OCB_08)
 */
public class PdaRegisterInfo {
	// 工号
	private String userCode;
	// 密码(MD5后BASE64)
	private String password;
	// 用户类型
	private String userType;
	// 车签号
	private String truckCode;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

}
