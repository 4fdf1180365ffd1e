/*
 * Holds device, user, department and program details as plain strings, with a getter and a setter
 * for each. No field is checked or converted here, so callers must fill every value they need
 * before the object is serialized into a request.
 */
package com.brilarix.express.common.entity;

import java.io.Serializable;

/**
 * 设备信息：每次请求随报文一起发送(ReqJsonData.pdaInfo)。
 * Serializable：保存在ApplicationEntiy里，随属性表一起写入文件。
 */
public class PdaInfo implements Serializable {
	/**
	 * A fixed value keeps previously stored copies readable after compatible changes. Adding,
	 * removing or retyping fields without care can stop older saved objects from loading.
	 */
	private static final long serialVersionUID = 1L;
	// 操作类型(接口编号)
	private String operType;
	// 设备号
	private String pdaCode;
	// 设备类型
	private String pdaType;
	// 用户工号
	private String userCode;
	// 用户类型
	private String userType;
	// 部门编码
	private String deptCode;
	// 程序版本号
	private String pgmVer;
	// 上传时间
	private String uploadTime;

	public String getOperType() {
		return operType;
	}

	/**
	 * Accepts any text. Nothing here ties the value to a known list of interface numbers.
	 */
	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getPdaCode() {
		return pdaCode;
	}

	public void setPdaCode(String pdaCode) {
		this.pdaCode = pdaCode;
	}

	public String getPdaType() {
		return pdaType;
	}

	public void setPdaType(String pdaType) {
		this.pdaType = pdaType;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getPgmVer() {
		return pgmVer;
	}

	public void setPgmVer(String pgmVer) {
		this.pgmVer = pgmVer;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	/**
	 * Stored as text in whatever format the caller supplies. No date parsing or validation happens
	 * here.
	 */
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

}
