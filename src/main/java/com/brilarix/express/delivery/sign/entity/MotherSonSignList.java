/*
 * Holds one waybill's part of a combined parent-and-child sign-off, as plain fields with
 * accessors. Unlike the single sign-off record, pieces and both times are Strings, so nothing here
 * parses or validates them, and a null or non-numeric value passes through unchanged. The class is
 * not Serializable.
 */
package com.brilarix.express.delivery.sign.entity;

import java.util.List;

/**
 * 子母件签收中的一票（EXP_DERY_02 的 motherSonSignList 元素）。
 */
public class MotherSonSignList {

	private String wblCode;	// 运单号
	private String arrInfoCode;	// 到达联号
	private String isofferInvoice;	// 是否提供发票
	/**
	 * The element type is LabelCodes, not the LabelSeri used by the single sign-off record, and
	 * the list reference is stored as passed.
	 */
	private List<LabelCodes> labelCodes;	// 标签
	private String payType;	// 付款方式
	/**
	 * A String, not an int: a value such as "3" must be parsed by whoever reads it, and null means
	 * it was never set.
	 */
	private String pieces;	// 件数
	private String scanFlag;	// 扫描标识
	/**
	 * Times are kept as text in whatever format the sender used; no Date conversion happens here.
	 */
	private String scanTime;	// 扫描时间
	private String signPerType;	// 签收人类型
	private String signPerson;	// 签收人
	private String signStatus;	// 签收状态
	private String signTime;	// 签收时间
	private String signtypee;	// 签收方式
	private String truckCode;	// 车牌号

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public String getArrInfoCode() {
		return arrInfoCode;
	}

	public void setArrInfoCode(String arrInfoCode) {
		this.arrInfoCode = arrInfoCode;
	}

	public String getIsofferInvoice() {
		return isofferInvoice;
	}

	public void setIsofferInvoice(String isofferInvoice) {
		this.isofferInvoice = isofferInvoice;
	}

	public void setLabelCodes(List<LabelCodes> labelCodes) {
		this.labelCodes = labelCodes;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPieces() {
		return pieces;
	}

	public void setPieces(String pieces) {
		this.pieces = pieces;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public void setSignPerType(String signPerType) {
		this.signPerType = signPerType;
	}

	public void setSignPerson(String signPerson) {
		this.signPerson = signPerson;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public void setSigntypee(String signtypee) {
		this.signtypee = signtypee;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
}
