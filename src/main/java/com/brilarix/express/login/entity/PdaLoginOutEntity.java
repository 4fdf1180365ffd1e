/*
 * Holds a truck code, a user type and a scan time, all as plain strings, with a getter and setter
 * for each and no checks or conversion.
 */
package com.brilarix.express.login.entity;

public class PdaLoginOutEntity {
	//车签号
	private String truckCode ;
	//用户类型
	private String userType ;
	//扫描日期
	private String scanTime ;
	public String getTruckCode() {
		return truckCode;
	}
	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getScanTime() {
		return scanTime;
	}
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	
}
