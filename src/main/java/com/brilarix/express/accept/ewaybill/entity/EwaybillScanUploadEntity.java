/*
 * Serializable record of one e-waybill scan: waybill and label codes, task, time, status, flag,
 * weight, and the sales department it belongs to. Every field is a plain get/set pair with no
 * checks, so whoever fills it must keep the values consistent. Because labelCode holds only the
 * serial part, code that needs the full label must not read it alone.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One e-waybill scan as stored in T_PDAM_ELEANDLOAD_SCANMSG (types='1'). labelCode holds the
 * serial part only; the DAO joins it to the waybill code unless the waybill code has 14 digits.
 */
public class EwaybillScanUploadEntity implements Serializable {

	private static final long serialVersionUID = -2875293200062377941L;

	private String id;// 主键
	private String wblCode;// 运单号
	private String labelCode;// 标签流水号
	private String taskCode;// 任务编号
	/**
	 * The Date is shared by reference with callers; changing a returned Date changes this record.
	 */
	private Date scanTime;// 扫描时间
	private String scanStatus;// 扫描状态
	private String scanFlag;// 扫描标志
	private String weight;// 重量
	/**
	 * revenueCode and revenueName are meant to travel together; setting only one leaves a
	 * department code with no display name, or the reverse.
	 */
	private String revenueCode;// 营业部编码
	private String revenueName;// 营业部名称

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

	public String getScanStatus() {
		return scanStatus;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

	public String getScanFlag() {
		return scanFlag;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRevenueCode() {
		return revenueCode;
	}

	public void setRevenueCode(String revenueCode) {
		this.revenueCode = revenueCode;
	}

	public String getRevenueName() {
		return revenueName;
	}

	public void setRevenueName(String revenueName) {
		this.revenueName = revenueName;
	}

}
