/*
 * Carries one result as an int status code and a text value. Both are package-private, so
 * same-package code can set them without the setters.
 */
package com.brilarix.express.accept.billing.entity;

public class BackEntity {
     int retStatus;//202成功，18失败
     String retValue;
	public String getRetValue() {
		return retValue;
	}
	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}
	public int getRetStatus() {
		return retStatus;
	}
	public void setRetStatus(int retStatus) {
		this.retStatus = retStatus;
	}
	
     
}
