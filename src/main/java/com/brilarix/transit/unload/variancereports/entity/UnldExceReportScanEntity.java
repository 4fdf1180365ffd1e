/*
 * Request body for one scan made against a variance report: which report, which waybill, when, and
 * under which serial number. Every value, the scan time included, is a plain string, so no format
 * is checked here.
 */
package com.brilarix.transit.unload.variancereports.entity;

import java.io.Serializable;

/**
 * 卸车差异报告扫描请求实体(UNLD_23)
 */
public class UnldExceReportScanEntity implements Serializable {

	private static final long serialVersionUID = 8065665786651714180L;

	private String id;	// 主键
	private String reportCode;	// 差异报告编号
	private String scanTime;	// 扫描时间
	private String serialNo;	// 流水号
	private String wblCode;	// 运单号

	public void setId(String id) {
		this.id = id;
	}

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

}
