/*
 * Holds the login request as plain strings, plus a UserType enum that pairs each role code with a
 * display name. The userType field is a String, not the enum, so callers convert with getRoleCode,
 * or with the name lookup when starting from a display name.
 */
package com.brilarix.express.login.entity;

import java.io.Serializable;

/**
 * 登录请求信息(SYS_01)，保存在ApplicationEntiy，所以Serializable
 */
public class PdaLoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 密码(MD5后BASE64)
	private String password;
	// 工号
	private String userCode;
	// SIM卡IMSI
	private String pdaSimIMSI;
	// 用户类型编码
	private String userType;
	// 车签号
	private String truckCode;
	// 设备数据版本
	private String pdaDataVer;

	/**
	 * 用户类型：编码随请求发送，名称显示在登录界面
	 */
	public enum UserType {
		/**
		 * Each constant carries a code, which here equals its constant name, and a display name; a
		 * new role needs both values.
		 */
		COURIER("COURIER", "快递员"), TALLYPERSON("TALLYPERSON", "理货员");

		private final String roleCode;
		private final String roleName;

		UserType(String roleCode, String roleName) {
			this.roleCode = roleCode;
			this.roleName = roleName;
		}

		public String getRoleCode() {
			return roleCode;
		}

		public String getRoleName() {
			return roleName;
		}

		/**
		 * 按名称取用户类型，没有对应的返回null
		 */
		public static UserType getUserTypeWithName(String roleName) {
			// Linear scan over values(): the first constant whose display name equals the argument
			// wins, so "快递员" returns COURIER. A null argument never matches, because equals is
			// called on the constant's name, not on the argument. An unknown name falls through
			// and returns null, which callers must check.
			for (UserType type : values()) {
				if (type.roleName.equals(roleName)) {
					return type;
				}
			}
			return null;
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPdaSimIMSI() {
		return pdaSimIMSI;
	}

	public void setPdaSimIMSI(String pdaSimIMSI) {
		this.pdaSimIMSI = pdaSimIMSI;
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

	public String getPdaDataVer() {
		return pdaDataVer;
	}

	public void setPdaDataVer(String pdaDataVer) {
		this.pdaDataVer = pdaDataVer;
	}
}
