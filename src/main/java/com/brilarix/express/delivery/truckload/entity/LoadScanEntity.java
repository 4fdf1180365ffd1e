/*
 * Describes one scanned label with its waybill, task, time, user, flag and status as plain mutable
 * fields. Id, waybill, task, time and flag can be read back; label code, user and status can only
 * be set here.
 */
package com.brilarix.express.delivery.truckload.entity;

import java.util.Date;

/**
 * LOAD_18 请求：快递装车扫描一个标签，也存入 T_PDAM_LOAD_SCANMSG。
 */
public class LoadScanEntity {

	private String id;	// 主键
	private String wblCode;	// 运单号
	private String labelCode;	// 标签号
	private String taskCode;	// 任务号
	/**
	 * The setter stores the caller's Date object, not a copy, so mutating that Date afterwards
	 * changes this record's scan time too.
	 */
	private Date scanTime;	// 扫描时间
	private String scanUser;	// 扫描人
	private String scanFlag;	// 扫描标识
	private String scanStatus;	// 扫描状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setScanUser(String scanUser) {
		this.scanUser = scanUser;
	}

	public String getScanFlag() {
		return scanFlag;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}
}
