/*
 * Carries the two values sent when asking for a new load-check task: the destination code and the
 * truck code. GetTaskCode posts this entity under ACCT_41 and hands back the resulting task code.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * 验货新建任务请求参数
 */
public class EwaybillLoadNewTaskEntity implements Serializable{
	
 	private static final long serialVersionUID = -3504144691318208603L;
 	private String destCode; //目的地code
	private String truckCode; //车编号
	public String getDestCode() {
		return destCode;
	}
	public void setDestCode(String destCode) {
		this.destCode = destCode;
	}
	public String getTruckCode() {
		return truckCode;
	}
	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
	
	
}
