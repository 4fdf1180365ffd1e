/*
 * Holds one return-acceptance record as six text fields with getters and setters. The class
 * enforces none of the values noted beside the fields, so a caller comparing returnStatus or
 * returnMode must handle null and unexpected text itself.
 */
package com.brilarix.express.accept.backneworder.entity;

import java.io.Serializable;

/**
 * ACCT_45 的返回：原运单的返货受理信息。只有 returnStatus 为 HANDLED 时才填入返货开单界面。
 */
public class BackOrder implements Serializable {

	/**
	 * Fixed serialization id, so serialized instances stay readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1108611763305260494L;

	private String returnStatus;// 受理状态 HANDLED
	private String transportType;// 运输类型名称
	/**
	 * The piece count is kept as text and is not parsed here.
	 */
	private String pieces;// 件数
	private String returnGoodsInfo;// 返货信息
	private String returnMode;// 返货方式 RETURN_PIECE/RETURN_CARGO
	private String parentWaybillNo;// 父运单号

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getPieces() {
		return pieces;
	}

	public void setPieces(String pieces) {
		this.pieces = pieces;
	}

	public String getReturnGoodsInfo() {
		return returnGoodsInfo;
	}

	public void setReturnGoodsInfo(String returnGoodsInfo) {
		this.returnGoodsInfo = returnGoodsInfo;
	}

	public String getReturnMode() {
		return returnMode;
	}

	public void setReturnMode(String returnMode) {
		this.returnMode = returnMode;
	}

	public String getParentWaybillNo() {
		return parentWaybillNo;
	}

	public void setParentWaybillNo(String parentWaybillNo) {
		this.parentWaybillNo = parentWaybillNo;
	}

}
