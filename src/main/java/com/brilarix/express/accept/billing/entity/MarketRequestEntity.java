/*
 * Holds the date, express flag and department code as text for a marketing query, all write-only
 * through setters.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 市场活动查询请求（ACCT_25）。
 */
public class MarketRequestEntity {
	String currentDate;
	String isExpress;
	String departmentCode;

	public void setCurrentDate(String currentDate) { this.currentDate = currentDate; }
	public void setIsExpress(String isExpress) { this.isExpress = isExpress; }
	public void setDepartmentCode(String departmentCode) { this.departmentCode = departmentCode; }
}
