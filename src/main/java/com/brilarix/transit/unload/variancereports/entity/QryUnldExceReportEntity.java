/*
 * Request body for looking up one variance report's details: the report number and a hand-input
 * flag, both plain strings that stay null until set.
 */
package com.brilarix.transit.unload.variancereports.entity;

import java.io.Serializable;

/**
 * 查询卸车差异报告明细请求实体(UNLD_22)
 */
public class QryUnldExceReportEntity implements Serializable {

	private static final long serialVersionUID = 1217967004909616184L;

	private String reportCode;	// 差异报告编号
	private String handInputFlg;	// 是否手输

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public void setHandInputFlg(String handInputFlg) {
		this.handInputFlg = handInputFlg;
	}

}
