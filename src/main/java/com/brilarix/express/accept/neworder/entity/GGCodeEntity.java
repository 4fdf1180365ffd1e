/*
 * Pairs a verification code with a logistic number to send; both fields have setters only.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 裹裹验证码提交（ACCT_54）。
 */
public class GGCodeEntity {
	String verifyCode;
	String logisticNo;

	public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
	public void setLogisticNo(String logisticNo) { this.logisticNo = logisticNo; }
}
