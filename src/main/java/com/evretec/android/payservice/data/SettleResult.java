/*
 * Carries one settlement summary: merchant name, merchant number, terminal number, batch number,
 * date-time, status, and an amount and a count for each of two directions of in-card totals. Every
 * value is a String stored as given. The class implements Serializable, so an instance can be
 * passed whole through Java serialization.
 */
package com.evretec.android.payservice.data;

import java.io.Serializable;

/**
 * 结算信息
 *
 */
public class SettleResult implements Serializable {
	/**
	 * mname is the only field with a non-null starting value; the others stay null until set.
	 */
	private String mname = "示例商户有限公司";
	private String mid = null;	//商户号
	private String tid = null;	//终端号
	private String pici = null;	//批次号
	private String datetime = null;
	private String status = null;
	/**
	 * Amounts and counts are held as text, so no parsing, formatting or summing happens here;
	 * callers convert them.
	 */
	private String inCardAmountIn = null;
	private String inCardCountIn = null;
	private String inCardAmountOut = null;
	private String inCardCountOut = null;
	
	public String getDatetime() {
		return this.datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getMname() {
		return this.mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPici() {
		return pici;
	}
	public void setPici(String pici) {
		this.pici = pici;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInCardAmountIn() {
		return inCardAmountIn;
	}
	public void setInCardAmountIn(String inCardAmountIn) {
		this.inCardAmountIn = inCardAmountIn;
	}
	public String getInCardCountIn() {
		return inCardCountIn;
	}
	public void setInCardCountIn(String inCardCountIn) {
		this.inCardCountIn = inCardCountIn;
	}
	public String getInCardAmountOut() {
		return inCardAmountOut;
	}
	public void setInCardAmountOut(String inCardAmountOut) {
		this.inCardAmountOut = inCardAmountOut;
	}
	public String getInCardCountOut() {
		return inCardCountOut;
	}
	public void setInCardCountOut(String inCardCountOut) {
		this.inCardCountOut = inCardCountOut;
	}
	
}
