/*
 * Serializable value holder for one variance report summary: report number, vehicle plate, short
 * piece count, creation time, operator code and an excess quantity kept as text. The service in
 * this document asks the server for lists of it under code "UNLD_21" and reads stored lists back
 * through its DAO; the class itself only stores and returns fields.
 */
package com.brilarix.transit.unload.variancereports.entity;

import java.io.Serializable;

public class PDAUnloadDiffReportEntity implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay compatible as long as the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 8606895684766803999L;

	// 报告编号
	private String diffReportNo;
	// 车牌号
	private String vehicleNo;
	// 缺货件数
	private int lackGoodsPieces;
	// 报告时间
	private String reportCreateTime;
	// 经办人工号
	private String opreateCode;
	// 多货票数
	private String exceedGoodsQty;

	
	
	public String getDiffReportNo() {
		return diffReportNo;
	}
	public void setDiffReportNo(String diffReportNo) {
		this.diffReportNo = diffReportNo;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public int getLackGoodsPieces() {
		return lackGoodsPieces;
	}
	public void setLackGoodsPieces(int lackGoodsPieces) {
		this.lackGoodsPieces = lackGoodsPieces;
	}
	public String getReportCreateTime() {
		return reportCreateTime;
	}
	public void setReportCreateTime(String reportCreateTime) {
		this.reportCreateTime = reportCreateTime;
	}
	public String getOpreateCode() {
		return opreateCode;
	}
	public void setOpreateCode(String opreateCode) {
		this.opreateCode = opreateCode;
	}
	public String getExceedGoodsQty() {
		return exceedGoodsQty;
	}
	public void setExceedGoodsQty(String exceedGoodsQty) {
		this.exceedGoodsQty = exceedGoodsQty;
	}
	
	
}
