/*
 * Carries the two query inputs, a receive date and an area code, as a serializable request object
 * that callers fill through its setters.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * ACCT_53 request body: look up the revenue areas and departments for a date and an area
 * (empty areaCode means the default area).
 */
public class SelectRevenueEntity implements Serializable {

	/**
	 * Fixes the serialized class version, so stored or sent instances still match after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = -3470532647126757975L;

	private String receiveDate;// 收件日期
	private String areaCode;// 营业区编码

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

}
