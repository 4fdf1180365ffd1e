/*
 * Serializable so it can travel in an Intent extra. Every field is a String, and nothing here
 * checks, formats or converts values, so getters return exactly what was set and null for anything
 * unset.
 */
package com.evretec.android.payservice.data;

import java.io.Serializable;

/**
 * Outcome of an mPOS sale, handed back to the caller as the "reason" extra: the slip data on
 * success, the failure reason otherwise.
 */
public class MposResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Free-form identifier; nothing here assigns or checks it.
	 */
	private String id;
	/**
	 * Kept as text in fen, so "1500" stands for 15.00 yuan; any arithmetic needs parsing first.
	 */
	private String amount;// 金额(分)
	private String traceNo;// 凭证号
	private String wayBillNo;// 运单号
	/**
	 * Masking is done by whoever sets the value; this class stores what it is given.
	 */
	private String cardNo;// 卡号(隐藏中间位)
	private String referenceNo;// 参考号
	private String issue;// 发卡行
	private String type;// 交易类型
	/**
	 * Date and time are separate unparsed strings in whatever format the setter supplies.
	 */
	private String date;
	private String time;
	private String terminalId;
	private String merchantId;
	private String merchantName;
	private String failureReason;
	/**
	 * A path to the stored slip image, not the image data, so the file must still exist when the
	 * path is read.
	 */
	private String invoice;// 签购单图片路径

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(String wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
}
