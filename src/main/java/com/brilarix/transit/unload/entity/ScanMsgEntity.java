/*
 * Holds the scan data shared by the unload-scan and undo-scan requests, which extend it. The first
 * seven fields have getters and setters. scanUser through uploadTime have getters only, and
 * because they are private, subclasses cannot assign them either.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 卸车扫描信息基础实体
 */
public class ScanMsgEntity implements Serializable {

	/**
	 * Fixed serialization version for this base. Subclasses declare their own value, and each
	 * class's stream compatibility is checked against its own value.
	 */
	private static final long serialVersionUID = 4494289139160384286L;

	private String id;	// 主键
	private String wblCode;	// 运单号/包号
	private String labelCode;	// 标签号
	private String scanFlag;	// 扫描标识
	private Date scanTime;	// 扫描时间
	private String taskCode;	// 任务编号
	/**
	 * A string such as NORMAL or MORE, not checked here.
	 */
	private String scanStatus;	// 扫描状态(NORMAL/MORE)
	private String scanUser;	// 扫描人
	private String pdaCode;	// 设备编号
	private String deptCode;	// 部门编码
	private String scanType;	// 扫描类型
	private String pdaType;	// 设备类型
	/**
	 * Primitive ints default to 0, so an unset sync status, piece count or count reads as zero.
	 */
	private int syncStatus;	// 同步状态
	private int pieces;	// 件数
	private int count;	// 数量
	/**
	 * Never assigned by this class, so it reads as null unless filled by deserialization or
	 * reflection.
	 */
	private Date uploadTime;	// 上传时间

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

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getScanFlag() {
		return scanFlag;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getScanStatus() {
		return scanStatus;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

	public String getScanUser() {
		return scanUser;
	}

	public String getPdaCode() {
		return pdaCode;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public String getScanType() {
		return scanType;
	}

	public String getPdaType() {
		return pdaType;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public int getPieces() {
		return pieces;
	}

	public int getCount() {
		return count;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

}
