/*
 * One row of an unload variance report: the waybill, the report number, its creation time, the
 * difference type, the serial number, the handling status and the target department. Every value
 * is a String with a getter and a setter.
 */
package com.brilarix.transit.unload.variancereports.entity;

import java.io.Serializable;

/**
 * 卸车差异报告明细实体(UNLD_22返回及T_PDA_UNLOAD_REPORT_DETAIL)
 */
public class PDAUnloadDiffReportDetailEntity implements Serializable {

	private static final long serialVersionUID = 6720323072520195788L;

	private String waybillNo;	// 运单号
	private String diffReportNo;	// 差异报告编号
	/**
	 * The time is text in whatever format the source uses. It is not parsed or checked here.
	 */
	private String createTime;	// 创建时间
	private String differenceType;	// 差异类型
	/**
	 * The serial number is kept as text, so leading zeros survive.
	 */
	private String serialNo;	// 流水号
	/**
	 * Holds text values for unhandled or handled rather than a code or enum. Comparisons must
	 * match the exact strings supplied.
	 */
	private String status;	// 处理状态(未处理/已处理)
	private String targetOrg;	// 目的部门

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public String getDiffReportNo() {
		return diffReportNo;
	}

	public void setDiffReportNo(String diffReportNo) {
		this.diffReportNo = diffReportNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDifferenceType() {
		return differenceType;
	}

	public void setDifferenceType(String differenceType) {
		this.differenceType = differenceType;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTargetOrg() {
		return targetOrg;
	}

	public void setTargetOrg(String targetOrg) {
		this.targetOrg = targetOrg;
	}

}
