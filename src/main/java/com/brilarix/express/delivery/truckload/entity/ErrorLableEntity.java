/*
 * Adds read-only waybill, label and reason fields to the inherited e-waybill error record. Nothing
 * in this class assigns them, so they stay null unless reflection fills them.
 */
package com.brilarix.express.delivery.truckload.entity;

/**
 * LOAD_17 提交时服务端退回的一个标签及原因。
 */
public class ErrorLableEntity extends com.brilarix.express.accept.ewaybill.entity.ErrorLableEntity {

	private static final long serialVersionUID = -3486094118487565400L;

	private String waybillCode;	// 运单号
	private String labelCode;	// 标签号
	private String reason;	// 原因

	public String getWaybillCode() {
		return waybillCode;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public String getReason() {
		return reason;
	}
}
