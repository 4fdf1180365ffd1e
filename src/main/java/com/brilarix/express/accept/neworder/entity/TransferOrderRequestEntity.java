/*
 * Adds the forwarding driver's code and name to the inherited return fields, which are still set
 * through the parent's setters.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 订单转发回传（ACCT_61，optState "ORDER_FORWARD"）：退回回传加上转发的快递员。
 */
public class TransferOrderRequestEntity extends ReturnOrderRequestEntity {
	String forwardDriverCode;
	String forwardDriverName;

	public void setForwardDriverCode(String forwardDriverCode) { this.forwardDriverCode = forwardDriverCode; }
	public void setForwardDriverName(String forwardDriverName) { this.forwardDriverName = forwardDriverName; }
}
