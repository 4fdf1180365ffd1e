/*
 * Serializable holder for one uploaded customs code: a row id, the code and the user code, written
 * to the matching columns of T_PDAM_HAITAOSCAN.
 */
package com.brilarix.express.synthesize.haitaoscan.entity;

import java.io.Serializable;

/**
 * 海淘扫描上传实体类
 */
public class HaitaoEntity implements Serializable {
	private static final long serialVersionUID = 2084628251191644291L;

	/**
	 * 每行数据UUID
	 */
	private String id;
	
	/**
	 * 海关识别编码
	 */
	private String customsCode;

	/**
	 * 用户编码
	 */
	private String userCode;

	public String getId() {
		return id;
	}

	/**
	 * HaitaoScanService fills this with UUIDUtils.getUUID(), giving each upload attempt a fresh
	 * id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getCustomsCode() {
		return customsCode;
	}

	public void setCustomsCode(String customsCode) {
		this.customsCode = customsCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
