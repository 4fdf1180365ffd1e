package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 获取可开单部门 请求类
 * 
 *
 */
public class IncomeDeptRequestEntity implements Serializable {
	private static final long serialVersionUID = -3152745303837161760L;
	/**
	 * 获取可开单部门时调用日期 date b2b
	 */
	String receiveDate;

	/**
	 * @Title: getReceiveDate
	 * @Description: 获取日期
	 * @return String(b2b)
	 */
	public String getReceiveDate() {
		// The date is sent as a string, and this class does not fix its format.
		return receiveDate;
	}

	/**
	 * @Title: setReceiveDate
	 * @Description: 设置日期
	 * @param receiveDate
	 *            (b2b)
	 */
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

}
