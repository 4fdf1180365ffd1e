/*
 * Serializable record of one card-swipe payment for a waybill. It holds the amount, amount type,
 * payment method and its display code, an id and the bank trace number. It is built either empty
 * and filled through setters, or in one step by the seven-argument constructor.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;

/**
 * @Description 刷卡实体
 * 
 */
public class CollectionRecordEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**运单号*/
	private String wblCode;
	
	/**金额*/
	private double amount;
	
	/**金额类型*/
	private String amountType;
	/**刷卡显示
	 * 支付方式*/
	private String payType;
	/**支付方式编码（刷卡显示）*/
	private String payTypeCode;
	/**id*/
	private String id;
	/**银行刷卡的交易流水号*/
	private String bankTraceNo;

	/**
	 * The no-argument constructor leaves every String null and amount at 0.0 until the setters
	 * run.
	 */
	public CollectionRecordEntity(){
	}
	/**
	 * @param id ID
	 * @param wblCode 运单号
	 * @param amount 金额
	 * @param amountType 金额类型
	 * @param payType 支付方式
	 * @param payTypeCode 支付方式编码（刷卡显示）
	 * @param bankTraceNo 银行刷卡的交易流水号
	 */
	public CollectionRecordEntity(String id, String wblCode, double amount,
			String amountType,String payType, String payTypeCode,String bankTraceNo) {
		// Each argument goes through its setter rather than a direct field write, so a subclass
		// that overrides a setter also changes construction.
		super();
		this.setId(id);
		this.setWblCode(wblCode);
		this.setAmount(amount);
		this.setAmountType(amountType);
		this.setPayType(payType);
		this.setPayTypeCode(payTypeCode);
		this.setBankTraceNo(bankTraceNo);
	}
	public String getWblCode() {
		return wblCode;
	}
	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}
	public double getAmount() {
		return amount;
	}
	/**
	 * Amount is a plain double with no check, so negative or fractional values are stored as
	 * given.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getAmountType() {
		return amountType;
	}
	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}
	
	
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayTypeCode() {
		return payTypeCode;
	}
	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBankTraceNo() {
		return bankTraceNo;
	}
	public void setBankTraceNo(String bankTraceNo) {
		this.bankTraceNo = bankTraceNo;
	}

	
}
