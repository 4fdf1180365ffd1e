/*
 * Serializable request carrying a waybill number and the isECSSK marker, both as untyped strings;
 * without a declared serialVersionUID, changing its fields changes the computed stream ID.
 */
package com.brilarix.express.accept.scatterreprint.entity;

import java.io.Serializable;

/**
 * 重打Object参数类
 * 
 */
@SuppressWarnings("serial")
public class FITReprintRequestEntity implements Serializable {
	private String waybillNo;// 单号
	private String isECSSK;// 是否直营收款单

	public String getIsECSSK() {
		return isECSSK;
	}

	public void setIsECSSK(String isECSSK) {
		this.isECSSK = isECSSK;
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

}
