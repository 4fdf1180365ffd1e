/*
 * A read-only reply holding a text success flag, a message and a list of paid-query records;
 * callers compare the flag as a string.
 */
package com.brilarix.express.accept.neworder.entity;

import java.util.List;

/**
 * 裹裹支付查询结果（POD_01）：success 为 "true" 时 data 有效。
 */
public class VerifyPaymentResponse {
	String success;
	String message;
	List<CnGgPaidQueryInfo> data;

	public String getSuccess() { return success; }
	public String getMessage() { return message; }
	public List<CnGgPaidQueryInfo> getData() { return data; }
}
