/*
 * Holds the request body for the finish-accept upload: the signed-in truck code and the finish
 * time as formatted text. FinishAcceptActivity sets both before it posts the request.
 */
package com.brilarix.express.accept.finishaccept.entity;

/**
 * 
* @title: 完成接货 实体类
* @description: 完成接货 实体类
 */
public class ReqFinshedAccEntity {
	/** 签入车牌号 */
	private String truckCode;
	/** 完成接货时间 */
	private String acctFinishTime;
	
	public String getTruckCode() {
		return truckCode;
	}
	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
	public String getAcctFinishTime() {
		return acctFinishTime;
	}
	public void setAcctFinishTime(String acctFinishTime) {
		this.acctFinishTime = acctFinishTime;
	}
	
}
