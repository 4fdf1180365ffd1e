/*
 * Request body that names one variance report, by its number, for submission; the number is
 * carried as set, with no checks.
 */
package com.brilarix.transit.unload.variancereports.entity;

import java.io.Serializable;

/**
 * 提交卸车差异报告请求实体(UNLD_24)
 */
public class SubVariReportReqEntity implements Serializable {

	private static final long serialVersionUID = 5354272463839483175L;

	private String reportCode;	// 差异报告编号

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

}
