/*
 * Carries one waybill through the signing, payment and receipt-return screens as a Serializable
 * object. It combines the detail copied from the local table with the payment outcome filled in
 * along the way. The first group of fields matches DeryCrgEntity. The payment fields stay null,
 * zero or false until a later step sets them. Several fields have setters but no getters, so they
 * travel inside the serialized object without being read here.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 签收用的运单明细（本地 T_PDAM_DERYINFO 一行），在签收、收款、返单界面之间传递，
 * 并带回收款结果（付款方式、刷卡流水等）。
 */
public class DeryCrgDetailEntity implements Serializable {

	/**
	 * A fixed value keeps copies passed between screens readable after compatible changes.
	 */
	private static final long serialVersionUID = -3278355132637019198L;

	private String wblCode;	// 运单号
	/**
	 * A Date here, unlike the text form in DeryCrgEntity. It is set-only in this class.
	 */
	private Date deryDate;	// 派送日期
	private String customerName;	// 客户姓名
	private String customerPhone;	// 客户电话
	private String customerAddress;	// 客户地址
	/**
	 * amount and paymentAmt are the sums due from the detail. arriveAmount, payAmount and
	 * totalAmount below record what the payment step settled. Nothing here keeps totalAmount equal
	 * to the other two.
	 */
	private double amount;	// 到付金额
	private double paymentAmt;	// 代收货款
	private String wrapType;	// 包装
	private int pieces;	// 件数
	private double weight;	// 重量
	private double volume;	// 体积
	private String remark;	// 备注
	private String isVal;	// 是否有效
	private String arriveSheetNo;	// 到达联号
	/**
	 * The setter stores and the getter returns the same list reference; no copy is made in either
	 * direction.
	 */
	private List<String> labelCodes;	// 标签流水号
	private String relBillFee;	// 关联单号费用
	private String isRetrunGoods;	// 是否返货
	private String receiptType;	// 签收单类型(fax/original)
	private String sendAddress;	// 发货地址
	private String startDeptCode;	// 始发部门
	private int goodsQtyTotal;	// 货物总件数
	private int twoInOneQty;	// 二合一件数
	private String parentWaybillNo;	// 母件运单号
	private double latitude;	// 纬度
	private double longitude;	// 经度
	private String payActivity;	// 发起收款的签收界面
	/**
	 * Stays false until setPayStatus(true) is called. The getter is named getPayStatus, not
	 * isPayStatus.
	 */
	private boolean payStatus;	// 是否已收款
	/**
	 * Two separate methods are kept, one for the collection amount and one for the arrival amount.
	 * totalType records the method for the combined sum.
	 */
	private String payType;	// 代收货款付款方式
	private String arriveType;	// 到付款付款方式
	/**
	 * There is one card trade serial for each amount type, so a single delivery may carry two.
	 */
	private String bankTradeSerail;	// 到付款刷卡流水
	private String codBankTradeSerail;	// 代收货款刷卡流水
	private double totalAmount;	// 合计金额
	private String totalType;	// 合计付款方式
	private double arriveAmount;	// 到付金额
	private double payAmount;	// 代收金额
	private String tradeSerialNo;	// 交易流水号
	/**
	 * Write-only here: setCD exists, but this class has no getter.
	 */
	private boolean CD;	// 是否刷卡

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	/**
	 * There is no getter in this class; the value only travels with the serialized object.
	 */
	public void setDeryDate(Date deryDate) {
		this.deryDate = deryDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Phone, address, wrap type, weight, volume, remark and goods total are also set-only in this
	 * class.
	 */
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPaymentAmt() {
		return paymentAmt;
	}

	public void setPaymentAmt(double paymentAmt) {
		this.paymentAmt = paymentAmt;
	}

	public void setWrapType(String wrapType) {
		this.wrapType = wrapType;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsVal() {
		return isVal;
	}

	public void setIsVal(String isVal) {
		this.isVal = isVal;
	}

	public String getArriveSheetNo() {
		return arriveSheetNo;
	}

	public void setArriveSheetNo(String arriveSheetNo) {
		this.arriveSheetNo = arriveSheetNo;
	}

	public List<String> getLabelCodes() {
		return labelCodes;
	}

	public void setLabelCodes(List<String> labelCodes) {
		this.labelCodes = labelCodes;
	}

	public String getRelBillFee() {
		return relBillFee;
	}

	public void setRelBillFee(String relBillFee) {
		this.relBillFee = relBillFee;
	}

	public String getIsRetrunGoods() {
		return isRetrunGoods;
	}

	public void setIsRetrunGoods(String isRetrunGoods) {
		this.isRetrunGoods = isRetrunGoods;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(String receiptType) {
		this.receiptType = receiptType;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public String getStartDeptCode() {
		return startDeptCode;
	}

	public void setStartDeptCode(String startDeptCode) {
		this.startDeptCode = startDeptCode;
	}

	public void setGoodsQtyTotal(int goodsQtyTotal) {
		this.goodsQtyTotal = goodsQtyTotal;
	}

	public int getTwoInOneQty() {
		return twoInOneQty;
	}

	public void setTwoInOneQty(int twoInOneQty) {
		this.twoInOneQty = twoInOneQty;
	}

	public String getParentWaybillNo() {
		return parentWaybillNo;
	}

	public void setParentWaybillNo(String parentWaybillNo) {
		this.parentWaybillNo = parentWaybillNo;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPayActivity() {
		return payActivity;
	}

	public void setPayActivity(String payActivity) {
		this.payActivity = payActivity;
	}

	/**
	 * Returns false until a payment step marks the waybill as paid.
	 */
	public boolean getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(boolean payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getArriveType() {
		return arriveType;
	}

	public void setArriveType(String arriveType) {
		this.arriveType = arriveType;
	}

	public String getBankTradeSerail() {
		return bankTradeSerail;
	}

	public void setBankTradeSerail(String bankTradeSerail) {
		this.bankTradeSerail = bankTradeSerail;
	}

	public String getCodBankTradeSerail() {
		return codBankTradeSerail;
	}

	public void setCodBankTradeSerail(String codBankTradeSerail) {
		this.codBankTradeSerail = codBankTradeSerail;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Stored as given; it is not derived from arriveAmount and payAmount.
	 */
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalType() {
		return totalType;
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

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getTradeSerialNo() {
		return tradeSerialNo;
	}

	public void setTradeSerialNo(String tradeSerialNo) {
		this.tradeSerialNo = tradeSerialNo;
	}

	public void setCD(boolean CD) {
		this.CD = CD;
	}
}
