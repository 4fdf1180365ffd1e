/*
 * Holds one delivery sign-off as plain mutable fields behind getters and setters, with no logic of
 * its own. Because the class is Serializable, its field names and types fix the serialized form.
 * Counts and money are primitives, so a value never set reads as 0 or 0.0 rather than null, and a
 * reader can't tell an absent amount from a zero one. Several fields have setters but no getters,
 * so they can be filled in but not read back through this class.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 签收请求（DERY_09 正常签收、DERY_10 异常签收、DERY_05 派送拉回），也写入 T_PDAM_DERY_SIGN。
 */
public class DerySignEntity implements Serializable {

	/**
	 * Fixed serialization id: if it changes, instances written under the old id fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3911085735227592890L;

	private String id;	// 主键
	private String wblCode;	// 运单号
	private String scanFlag;	// 扫描标识
	/**
	 * The Date setters store the caller's object itself, not a copy, so mutating that Date later
	 * also changes this record's time.
	 */
	private Date scanTime;	// 扫描时间
	/**
	 * Primitive int, so a record whose pieces were never set reports 0 pieces.
	 */
	private int pieces;	// 签收件数
	private String signPerson;	// 签收人
	private String signPerType;	// 签收人类型
	private Date signTime;	// 签收时间
	/**
	 * Plain String: nothing here checks the status against the kind of sign-off, so any text or
	 * null is kept.
	 */
	private String signStatus;	// 签收状态
	private String arrInfoCode;	// 到达联号
	private String truckCode;	// 车牌号
	/**
	 * The setter keeps the list reference as passed, so later additions or removals on the
	 * caller's list show up here, and a null list stays null.
	 */
	private List<LabelSeri> labelCodes;	// 标签签收状况
	private String isofferInvoice;	// 是否提供发票
	private String signtypee;	// 签收方式
	private Date signstart;	// 开始签收时间
	private Date paystart;	// 开始收款时间
	private Date payend;	// 收款结束时间
	private Date sendend;	// 提交时间
	private String pdaSerial;	// PDA序列号
	/**
	 * Total, collect-on-delivery and cash-on-delivery amounts are primitive doubles, each 0.0
	 * until set; each amount has its own payment-method string and card serial beside it.
	 */
	private double totalAmount;	// 合计金额
	private String totalType;	// 合计付款方式
	private double arriveAmount;	// 到付金额
	private String arriveType;	// 到付款付款方式
	private String bankTradeSerail;	// 到付款刷卡流水
	private double payAmount;	// 代收金额
	private String payType;	// 代收货款付款方式
	private String codBankTradeSerail;	// 代收货款刷卡流水
	private boolean CD;	// 是否刷卡
	private String tradeSerialNo;	// 交易流水号
	private String excpReason;	// 异常原因
	private String remark;	// 备注
	private String motherSonWblCode;	// 子母件运单号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public String getSignPerson() {
		return signPerson;
	}

	public void setSignPerson(String signPerson) {
		this.signPerson = signPerson;
	}

	public String getSignPerType() {
		return signPerType;
	}

	public void setSignPerType(String signPerType) {
		this.signPerType = signPerType;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

	public String getArrInfoCode() {
		return arrInfoCode;
	}

	public void setArrInfoCode(String arrInfoCode) {
		this.arrInfoCode = arrInfoCode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public void setLabelCodes(List<LabelSeri> labelCodes) {
		this.labelCodes = labelCodes;
	}

	public String getIsofferInvoice() {
		return isofferInvoice;
	}

	public void setIsofferInvoice(String isofferInvoice) {
		this.isofferInvoice = isofferInvoice;
	}

	public void setSigntypee(String signtypee) {
		this.signtypee = signtypee;
	}

	public void setSignstart(Date signstart) {
		this.signstart = signstart;
	}

	public void setPaystart(Date paystart) {
		this.paystart = paystart;
	}

	public void setPayend(Date payend) {
		this.payend = payend;
	}

	public void setSendend(Date sendend) {
		this.sendend = sendend;
	}

	public void setPdaSerial(String pdaSerial) {
		this.pdaSerial = pdaSerial;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalType(String totalType) {
		this.totalType = totalType;
	}

	public double getArriveAmount() {
		return arriveAmount;
	}

	public void setArriveAmount(double arriveAmount) {
		this.arriveAmount = arriveAmount;
	}

	public void setArriveType(String arriveType) {
		this.arriveType = arriveType;
	}

	public void setBankTradeSerail(String bankTradeSerail) {
		this.bankTradeSerail = bankTradeSerail;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setCodBankTradeSerail(String codBankTradeSerail) {
		this.codBankTradeSerail = codBankTradeSerail;
	}

	public void setCD(boolean CD) {
		this.CD = CD;
	}

	public void setTradeSerialNo(String tradeSerialNo) {
		this.tradeSerialNo = tradeSerialNo;
	}

	public String getExcpReason() {
		return excpReason;
	}

	public void setExcpReason(String excpReason) {
		this.excpReason = excpReason;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setMotherSonWblCode(String motherSonWblCode) {
		this.motherSonWblCode = motherSonWblCode;
	}
}
