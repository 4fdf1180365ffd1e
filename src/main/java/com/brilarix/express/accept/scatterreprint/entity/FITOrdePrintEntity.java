/*
 * Mutable holder for the fields printed on a waybill label: sender and receiver details, piece
 * count, goods, insured and collection amounts, payment, total charge, and the reprint and
 * outfield markers. Every field is a String that starts null. The getters and setters store and
 * return references without conversion or checks, so callers format numbers before setting them.
 */
package com.brilarix.express.accept.scatterreprint.entity;

import java.io.Serializable;

/**
 * 外围打印实体类
 * 
 */
@SuppressWarnings("serial")
public class FITOrdePrintEntity implements Serializable {

	/**
	 * The class is Serializable without a declared serialVersionUID, so the JVM computes one from
	 * the class shape. Adding, removing or retyping a field here breaks reading instances
	 * serialized before the change.
	 */
	private String wayBill;// 运单号
	private String productType;// 产品类型
	private String sender;// 托运人
	private String senderTel;// 托运人-固话
	private String senderAddress;// 托寄地址
	private String receiver;// 收件人
	private String receiverPhone;// 收件人电话
	/**
	 * Stored apart from receiver; nothing in this class keeps the two names in step.
	 */
	private String receiverPerson;//收货人
	private String receiverAddress;// 收货地址
	/**
	 * Kept as text even though it is a count, so "3" and "03" are different values and no parsing
	 * happens here.
	 */
	private String piecess;// 件数
	private String goodsName;// 物品
	/**
	 * The money fields (this one, collectionDelivery and chargeSum) are strings as well, with
	 * whatever precision and format the caller wrote.
	 */
	private String bidAmount;// 保价
	private String collectionDelivery;// 代收货款
	private String signBillBack;// 签单返回
	private String paymentMode; // 付款方式
	private String chargeSum;// 总运费
	/**
	 * Held as free text; no method here limits it to a yes or no value.
	 */
	private String complement; // 补打
	private String reachOutfield;//到达外场

	public String getReachOutfield() {
		return reachOutfield;
	}
	public void setReachOutfield(String reachOutfield) {
		this.reachOutfield = reachOutfield;
	}
	public String getComplement() {
		return complement;
	}
	public void setComplement(String complement) {
		this.complement = complement;
	}
	public String getWayBill() {
		return wayBill;
	}
	public void setWayBill(String wayBill) {
		this.wayBill = wayBill;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getSenderTel() {
		return senderTel;
	}
	public void setSenderTel(String senderTel) {
		this.senderTel = senderTel;
	}
	public String getSenderAddress() {
		return senderAddress;
	}
	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReceiverPhone() {
		return receiverPhone;
	}
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	public String getPiecess() {
		return piecess;
	}
	public void setPiecess(String piecess) {
		this.piecess = piecess;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getBidAmount() {
		return bidAmount;
	}
	public void setBidAmount(String bidAmount) {
		this.bidAmount = bidAmount;
	}
	public String getCollectionDelivery() {
		return collectionDelivery;
	}
	public void setCollectionDelivery(String collectionDelivery) {
		this.collectionDelivery = collectionDelivery;
	}
	public String getSignBillBack() {
		return signBillBack;
	}
	public void setSignBillBack(String signBillBack) {
		this.signBillBack = signBillBack;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	public String getChargeSum() {
		return chargeSum;
	}
	public void setChargeSum(String chargeSum) {
		this.chargeSum = chargeSum;
	}
	public String getReceiverPerson() {
		return receiverPerson;
	}
	public void setReceiverPerson(String receiverPerson) {
		this.receiverPerson = receiverPerson;
	}

}
