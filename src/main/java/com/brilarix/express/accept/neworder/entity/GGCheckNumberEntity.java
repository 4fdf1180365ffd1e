/*
 * Wraps one channel number for a request; the field can be set but not read back through this
 * class.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 裹裹订单校验请求（ACCT_63）。
 */
public class GGCheckNumberEntity {
	String channelNumber;

	public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
}
