/*
 * Holds one load scan record, identified by id and tied to a task, a waybill and a label. Its
 * scanStatus text tells a scan from its revoke, and every field is set and read only through plain
 * accessors.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * ACCT_44 request body: a truck load scan (scanStatus SCANED) or its revoke (CANCELED).
 */
public class TruckUploadEntity implements Serializable {

	private static final long serialVersionUID = 3102228744887297882L;

	private String id;// 唯一标识UUID
	private String labelCode;// 标签流水号
	private String scanStatus;// SCANED/CANCELED
	/**
	 * The setter keeps the caller's Date object itself, so changing that object later also changes
	 * this record.
	 */
	private Date scanTime;// 扫描时间
	private String taskCode;// 任务编号
	private String wblCode;// 运单号
	/**
	 * A primitive double, so an unset weight reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	private double weight;// 重量

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getScanStatus() {
		return scanStatus;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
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

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}
