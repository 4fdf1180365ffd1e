/*
 * Holds one sales department as a code and name pair. RevenueAreaEntity keeps a list of these next
 * to its sales area groups, and this class is serializable so it can travel with that parent.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

public class PartSalesDeptEntity implements Serializable {

	private static final long serialVersionUID = 4093663189188225517L;
	/**
	 * 营业部编码
	 */
	private String salesdeptCode;
	/**
	 * 营业部名称
	 */
	private String salesdeptName;

	public String getSalesdeptCode() {
		return salesdeptCode;
	}

	public void setSalesdeptCode(String salesdeptCode) {
		this.salesdeptCode = salesdeptCode;
	}

	public String getSalesdeptName() {
		return salesdeptName;
	}

	public void setSalesdeptName(String salesdeptName) {
		this.salesdeptName = salesdeptName;
	}

}
