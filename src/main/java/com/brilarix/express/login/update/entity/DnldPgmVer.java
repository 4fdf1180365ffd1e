/*
 * Holds a program version check reply in which every field is a String, including the upgrade flag
 * and both times. Nothing here parses the flag or compares the times: a reader must treat
 * reqUpgrade as text and parse activeTime and nowTime itself, and a flag never set is null.
 */
package com.brilarix.express.login.update.entity;

/**
 * 程序版本检查返回(SYS_04)
 */
public class DnldPgmVer {
	// 是否需要升级 "1"/"2"需要
	private String reqUpgrade;
	// 升级包下载地址
	private String updUrl;
	// 最新版本号
	private String currVer;
	// 生效时间
	private String activeTime;
	// 服务器当前时间
	private String nowTime;

	public String getReqUpgrade() {
		return reqUpgrade;
	}

	public void setReqUpgrade(String reqUpgrade) {
		this.reqUpgrade = reqUpgrade;
	}

	public String getUpdUrl() {
		return updUrl;
	}

	public void setUpdUrl(String updUrl) {
		this.updUrl = updUrl;
	}

	public String getCurrVer() {
		return currVer;
	}

	public void setCurrVer(String currVer) {
		this.currVer = currVer;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

}
