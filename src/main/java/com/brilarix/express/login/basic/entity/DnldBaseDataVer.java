/*
 * Holds the reply to a base-data version check: an upgrade flag, package URL, update type and new
 * data version. The serialVersionUID of 1L must stay fixed so that stored copies still load after
 * the class changes.
 */
package com.brilarix.express.login.basic.entity;

import java.io.Serializable;

/**
 * 基础数据版本检查返回，保存在ApplicationEntiy，所以Serializable
 */
public class DnldBaseDataVer implements Serializable {
	private static final long serialVersionUID = 1L;
	// 是否需要更新
	private boolean reqUpgrade;
	// 数据包下载地址
	private String updUrl;
	// 更新类型
	private String updType;
	// 新数据版本
	private String newDataVer;

	public boolean isReqUpgrade() {
		return reqUpgrade;
	}

	public void setReqUpgrade(boolean reqUpgrade) {
		this.reqUpgrade = reqUpgrade;
	}

	public String getUpdUrl() {
		return updUrl;
	}

	public void setUpdUrl(String updUrl) {
		this.updUrl = updUrl;
	}

	public String getUpdType() {
		return updType;
	}

	public void setUpdType(String updType) {
		this.updType = updType;
	}

	public String getNewDataVer() {
		return newDataVer;
	}

	public void setNewDataVer(String newDataVer) {
		this.newDataVer = newDataVer;
	}

}
