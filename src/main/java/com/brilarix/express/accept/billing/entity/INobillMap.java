/*
 * Links one submission number to its employee code and waybill number. They are three independent
 * strings with no validation, so any of them may be null.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 记录network and wayBillno and emp
 *
 */
public class INobillMap implements Serializable {

	/**
	 * Fixed serial id. Changing it breaks reading instances serialized before.
	 */
	private static final long serialVersionUID = -4764034541641321452L;

	private String networkNo;//订单号对应的提交号
	private String empCode;//员工编号
	private String wayBillno;//运单号

	public String getNetworkNo() {
		return networkNo;
	}

	public void setNetworkNo(String networkNo) {
		this.networkNo = networkNo;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getWayBillno() {
		return wayBillno;
	}

	public void setWayBillno(String wayBillno) {
		this.wayBillno = wayBillno;
	}
	
}
