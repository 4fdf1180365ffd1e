/*
 * Pairs a sales department code with its display name. IncomeDeptResponseEntity holds a list of
 * these.
 */
package com.brilarix.express.accept.billing.entity;

public class DepartmentForResponseEntity {
	private String salesdeptCode;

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
