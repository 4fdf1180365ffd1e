/*
 * Plain holder pairing a return mode with a waybill code through getters and setters; unlike
 * ReturnReportEntity it is not Serializable.
 */
package com.brilarix.express.accept.returnreport.entity;

/**
 * 申请退货返回方式实体类
 *
 */
public class ReturnWayEntity {
	private String returnMode;
    private String wayBillCode;
	public String getReturnMode() {
		return returnMode;
	}
	public void setReturnMode(String returnMode) {
		this.returnMode = returnMode;
	}
	public String getWayBillCode() {
		return wayBillCode;
	}
	public void setWayBillCode(String wayBillCode) {
		this.wayBillCode = wayBillCode;
	}
}
