/*
 * Serializable code-and-name pair for one sales area; PopAdapter lists areas by areaName, and
 * areaCode identifies the chosen area.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * One sales area in RevenueAreaEntity's area list (ACCT_53 reply).
 */
public class PartSalesAreaEntity implements Serializable {

	private static final long serialVersionUID = -3696924657747961324L;

	private String areaCode;// 营业区编码
	private String areaName;// 营业区名称

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
