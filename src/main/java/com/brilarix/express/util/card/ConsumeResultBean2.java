/*
 * Plain Serializable holder for a card trade receipt: status, message, merchant and terminal ids,
 * card number, amount, time, and reference, trace, authorisation and batch numbers, plus the
 * waybill data kept with them. Every value is a String, so amounts and times stay in whatever text
 * form the sender used.
 */
package com.brilarix.express.util.card;

import java.io.Serializable;

/**
 * Trade receipt of the Ybx card app (its "TradeResult" JSON), plus the waybill data kept with it.
 */
public class ConsumeResultBean2 implements Serializable {

	/**
	 * With a fixed id, instances saved before a field was added still deserialize, and the new
	 * field is left null.
	 */
	private static final long serialVersionUID = 1L;

	private String status;// "00" 成功
	private String message;
	private String merchantId;
	private String terminalId;
	private String tradeCardNo;
	private String tradeAmount;
	private String tradeTime;
	private String referenceNo;
	private String traceNo;
	private String authCode;
	private String iNowBatcho;// 批次号
	private String uri;
	private String id;
	private String wayBillNo;
	private String waybillNos;

	/**
	 * Compare the status as text: "00" and "0" are different strings here.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTradeCardNo() {
		return tradeCardNo;
	}

	public void setTradeCardNo(String tradeCardNo) {
		this.tradeCardNo = tradeCardNo;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getiNowBatcho() {
		return iNowBatcho;
	}

	public void setiNowBatcho(String iNowBatcho) {
		this.iNowBatcho = iNowBatcho;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(String wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	/**
	 * wayBillNo and waybillNos differ only by case and plural and are stored independently, so
	 * setting one leaves the other unchanged.
	 */
	public String getWaybillNos() {
		return waybillNos;
	}

	public void setWaybillNos(String waybillNos) {
		this.waybillNos = waybillNos;
	}
}
