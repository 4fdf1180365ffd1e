/*
 * Holds one package line of a load packing detail, a package number and a status string, both set
 * by the constructor and changeable afterwards through setters.
 */
package com.brilarix.transit.load.entity;

/**
 *Description: 装车打包包详情明细
 */
public class LoadPackDetailEntity {
	/** 包号 **/
	String pageageNum;
	/** 状态 **/
	String status;

	public LoadPackDetailEntity(String pageageNum, String status) {
		this.pageageNum = pageageNum;
		this.status = status;
	}

	public String getPageageNum() {
		return pageageNum;
	}

	public void setPageageNum(String pageageNum) {
		this.pageageNum = pageageNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

	
}
