/*
 * Carries the local data version, user type and a URL for a base-data version check, as three
 * independent strings with no defaults or validation.
 */
package com.brilarix.express.login.basic.entity;

/**
 * 基础数据版本检查请求(SYS_03/SYS_06)
 */
public class DnldBaseData {
	// 本地数据版本
	private String dataVer;
	// 用户类型
	private String userType;
	// 下载地址
	private String url;

	public String getDataVer() {
		return dataVer;
	}

	public void setDataVer(String dataVer) {
		this.dataVer = dataVer;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
