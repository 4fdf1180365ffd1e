/*
 * Adds id, load type, scan flag, scan status and scan time to the inherited e-waybill revoke
 * request; the parent is named in full because both share the simple name RevokeScanReqEntity. All
 * five new fields can be set but not read here.
 */
package com.brilarix.express.delivery.truckload.entity;

import java.util.Date;

/**
 * LOAD_19 请求：撤销快递装车任务里的一个标签。
 */
public class RevokeScanReqEntity extends com.brilarix.express.accept.ewaybill.entity.RevokeScanReqEntity {

	private static final long serialVersionUID = -2508062975380734277L;

	private String id;	// 主键
	private String loadType;	// 装车类型
	private String scanFlag;	// 扫描标识
	private String scanStatus;	// 扫描状态
	private Date scanTime;	// 扫描时间

	public void setId(String id) {
		this.id = id;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}
}
