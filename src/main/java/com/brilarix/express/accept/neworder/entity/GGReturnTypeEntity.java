/*
 * A read-only result that pairs the checked channel number with a text flag, so callers compare
 * strings rather than booleans.
 */
package com.brilarix.express.accept.neworder.entity;

import java.io.Serializable;

/**
 * 裹裹订单校验结果（ACCT_63）：isReturn 为 "Y" 已验证，"N" 需输入验证码。
 */
public class GGReturnTypeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String isReturn;
	String channelNumber;

	public String getIsReturn() { return isReturn; }
	public String getChannelNumber() { return channelNumber; }
}
