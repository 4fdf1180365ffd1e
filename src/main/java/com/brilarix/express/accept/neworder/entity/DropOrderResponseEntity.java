/*
 * Holds one order as received, with every value as text and only getters, so its fields can be
 * assigned only by code in this package or by reflection. It covers the order's identity, the
 * pickup and delivery places, the customer and department contacts, the payment and insurance
 * data, and the channel's own order fields.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 下拉订单（ACCT_20 返回的一条）。
 */
public class DropOrderResponseEntity {
	String orderCode;
	String deptCode;
	String receiveOrgCode;
	String receiveOrgName;
	String takeType;
	String transType;
	String customerPickupOrgCode;
	String acctAddress;
	String wrapType;
	/**
	 * Weight and volume arrive as text; a reader that needs numbers must parse them and cope with
	 * null, empty or non-numeric input.
	 */
	String weight;
	String volume;
	String crgType;
	String customerName;
	String customerCode;
	String customerPhone;
	String deptPhone;
	/**
	 * The order time and the first and last times are also text, in whatever format the sender
	 * used. Comparing them therefore needs parsing rather than string order, unless that format is
	 * fixed.
	 */
	String orderTime;
	String firstAcctTime;
	String lastAcctTime;
	String orderType;
	String taskCode;
	String deptContactName;
	String makeVehicleNum;
	String remark;
	/**
	 * The pickup place is split into province, city and county, followed by the same three parts
	 * for the consignee.
	 */
	String pickupProvince;
	String pickupCity;
	String pickupCounty;
	String consigneeProvince;
	String consigneeCity;
	String consigneeCounty;
	String isCollectGps;
	String deliverAddress;
	String fromDriverName;
	String fromDriverCode;
	String couponNumber;
	/**
	 * From here to payType, the loan type and the money and insured amounts are text and must be
	 * parsed before any arithmetic.
	 */
	String reciveLoanType;
	String reviceMoneyAmount;
	String insuredAmount;
	String payType;
	String channelNumber;
	String taCustomUpLimit;
	/**
	 * The piece count is text, like weight, and needs parsing before it can be added or compared.
	 */
	String pieces;
	String channelCode;
	String serverType;
	String inflowTime;
	String pickupManId;
	/**
	 * Flag-like fields such as isOffSiteTransfer and isThePriority are strings, not booleans, so
	 * any test must compare text.
	 */
	String ggOrderType;
	String gotInTime;
	String orderStatus;
	String isOffSiteTransfer;
	String isThePriority;
	String waybillNo;
	String waybillType;
	/**
	 * receiver, receiverPhone, receivePhone and tel are separate fields, so a reader must pick the
	 * one it needs.
	 */
	String receiver;
	String receiverPhone;
	String goodsName;
	String receivePhone;
	String tel;

	/**
	 * Getters only: each returns the field as stored, which is null for any value the source
	 * omitted.
	 */
	public String getOrderCode() { return orderCode; }
	public String getDeptCode() { return deptCode; }
	public String getReceiveOrgCode() { return receiveOrgCode; }
	public String getReceiveOrgName() { return receiveOrgName; }
	public String getTakeType() { return takeType; }
	public String getTransType() { return transType; }
	public String getCustomerPickupOrgCode() { return customerPickupOrgCode; }
	public String getAcctAddress() { return acctAddress; }
	public String getWrapType() { return wrapType; }
	public String getWeight() { return weight; }
	public String getVolume() { return volume; }
	public String getCrgType() { return crgType; }
	public String getCustomerName() { return customerName; }
	public String getCustomerCode() { return customerCode; }
	public String getCustomerPhone() { return customerPhone; }
	public String getDeptPhone() { return deptPhone; }
	public String getOrderTime() { return orderTime; }
	public String getFirstAcctTime() { return firstAcctTime; }
	public String getLastAcctTime() { return lastAcctTime; }
	public String getOrderType() { return orderType; }
	public String getTaskCode() { return taskCode; }
	public String getDeptContactName() { return deptContactName; }
	public String getMakeVehicleNum() { return makeVehicleNum; }
	public String getRemark() { return remark; }
	public String getPickupProvince() { return pickupProvince; }
	public String getPickupCity() { return pickupCity; }
	public String getPickupCounty() { return pickupCounty; }
	public String getConsigneeProvince() { return consigneeProvince; }
	public String getConsigneeCity() { return consigneeCity; }
	public String getConsigneeCounty() { return consigneeCounty; }
	public String getIsCollectGps() { return isCollectGps; }
	public String getDeliverAddress() { return deliverAddress; }
	public String getFromDriverName() { return fromDriverName; }
	public String getFromDriverCode() { return fromDriverCode; }
	public String getCouponNumber() { return couponNumber; }
	public String getReciveLoanType() { return reciveLoanType; }
	public String getReviceMoneyAmount() { return reviceMoneyAmount; }
	public String getInsuredAmount() { return insuredAmount; }
	public String getPayType() { return payType; }
	public String getChannelNumber() { return channelNumber; }
	public String getTaCustomUpLimit() { return taCustomUpLimit; }
	public String getPieces() { return pieces; }
	public String getChannelCode() { return channelCode; }
	public String getServerType() { return serverType; }
	public String getInflowTime() { return inflowTime; }
	public String getPickupManId() { return pickupManId; }
	public String getGgOrderType() { return ggOrderType; }
	public String getGotInTime() { return gotInTime; }
	public String getOrderStatus() { return orderStatus; }
	public String getIsOffSiteTransfer() { return isOffSiteTransfer; }
	public String getIsThePriority() { return isThePriority; }
	public String getWaybillNo() { return waybillNo; }
	public String getWaybillType() { return waybillType; }
	public String getReceiver() { return receiver; }
	public String getReceiverPhone() { return receiverPhone; }
	public String getGoodsName() { return goodsName; }
	public String getReceivePhone() { return receivePhone; }
	public String getTel() { return tel; }
}
