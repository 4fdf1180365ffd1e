/*
 * Extends the accepted-order row with a return time, a return reason and an order status, each a
 * plain text field with accessors and no validation.
 */
package com.brilarix.express.accept.orderback.entity;

/**
 * 今日已退回订单的一行（T_PDAM_ORDER_DETAIL status='3'），由 BackOrderDao 读出。
 * The shared columns come from the accepted-order row; this adds the return fields.
 */
public class OrderEntity extends
		com.brilarix.express.accept.acceptedorder.entity.OrderEntity {

	/**
	 * A separate serialized version for this subclass, so it is versioned apart from its parent.
	 */
	private static final long serialVersionUID = -4716632071502836417L;

	/**
	 * Both return fields stay null until set.
	 */
	private String returnTime;// 退回时间
	private String returnReason;// 退回原因
	private String orderStatus;// 订单状态 (REVOCATION = 客户取消)

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getReturnReason() {
		return returnReason;
	}

	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

}
