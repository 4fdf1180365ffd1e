/*
 * Models one stored order row as a serializable bean: it copies the order details, then adds local
 * tracking state such as read, receive, remind and return times, counters and the forwarding
 * driver. Fields are package-private, and most have accessors; some counters and flags, the id and
 * userCode have setters only. Numeric fields default to 0 and strings to null until set, so a
 * fresh instance carries no status or counts.
 */
package com.brilarix.express.accept.neworder.entity;

import java.io.Serializable;

/**
 * 接货订单（T_PDAM_ORDER_DETAIL 一行）。
 * status：1 新下拉，2 已读，3 已退回/转发，4 已开单。
 */
public class OrderEntity implements Serializable {
	/**
	 * Fixed serialized version; changing a field's type or removing a field can still make older
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Row id, which can be set but not read, since no getter exposes it in this class.
	 */
	String id;
	/**
	 * The order's business key, held in a field separate from id.
	 */
	String orderCode;
	String deptCode;
	/**
	 * Revenue code and name are set independently, so a caller must keep the two matching.
	 */
	String revenueCode;
	String revenueName;
	String takeType;
	String transType;
	String destination;
	String acctAddress;
	String wrapType;
	/**
	 * Weight and volume are floats defaulting to 0.0, whereas DropOrderResponseEntity holds them
	 * as text; an unset value cannot be told apart from a real zero.
	 */
	float weight;
	float volume;
	String crgType;
	String customerName;
	String customerCode;
	String customerPhone;
	String deptPhone;
	String orderTime;
	/**
	 * firstAcctTime and lastAcctTime are independent strings; nothing here checks that the first
	 * is not later than the last.
	 */
	String firstAcctTime;
	String lastAcctTime;
	String orderType;
	String taskCode;
	String deptContact;
	String makeVehicleNum;
	String remark;
	/**
	 * The piece count is kept as text, unlike the numeric weight and volume.
	 */
	String piece;
	/**
	 * Pickup province, city and county come first, then the consignee's three parts, and each is
	 * set on its own.
	 */
	String pickupProvince;
	String pickupCity;
	String pickupCounty;
	String consigneeProvince;
	String consigneeCity;
	String consigneeCounty;
	/**
	 * A text flag, so checks compare strings.
	 */
	String isCollectGps;
	String deliverAddress;
	/**
	 * Ints default to 0, so a new instance reads status 0, which is none of the documented status
	 * values until setStatus runs.
	 */
	int status;
	/**
	 * reminderCount, enableReminder, hasRcv, hasRead, goodsRcvCount, amount and finishRcv have
	 * setters but no getters in this class.
	 */
	int reminderCount;
	int enableReminder;
	/**
	 * hasRcv, hasRead and finishRcv are ints rather than booleans, and nothing here limits them to
	 * 0 and 1.
	 */
	int hasRcv;
	int hasRead;
	int goodsRcvCount;
	int amount;
	int finishRcv;
	/**
	 * Event times are stored as text in whatever format the writer used, so ordering them as
	 * strings works only with a fixed-width format.
	 */
	String rcvTime;
	String readTime;
	String remindTime;
	String rcvOrderAcceptTime;
	String billingTime;
	/**
	 * Return time and reason are plain text with no link to status; setting status to a returned
	 * state does not fill them.
	 */
	String returnTime;
	String returnReason;
	/**
	 * userCode is write-only here, like id.
	 */
	String userCode;
	/**
	 * wayBill stays null until set, so null tells a caller that no waybill number is held.
	 */
	String wayBill;
	/**
	 * channelCode is kept here, and the related channelNumber is stored separately further down.
	 */
	String channelCode;
	/**
	 * The originating driver's name and code, distinct from the forwarding driver fields below.
	 */
	String fromDriverName;
	String fromDriverCode;
	/**
	 * The insured amount, loan type, money amount and coupon are text and need parsing before any
	 * arithmetic.
	 */
	String insuredAmount;
	String receiveLoanType;
	String receiveMoneyAmount;
	String couponCode;
	String payType;
	/**
	 * An int here, while DropOrderResponseEntity carries taCustomUpLimit as text, so copying one
	 * into the other needs a parse that can fail on non-numeric input.
	 */
	int TACustomUpLimit;
	/**
	 * The forwarding driver's code and name are set as a pair, but nothing here checks that both
	 * are present.
	 */
	String forwardDriverCode;
	String forwardDriverName;
	/**
	 * The message and phone counts have setters only and start at 0.
	 */
	int messageCount;
	int phoneCount;
	/**
	 * The channel fields from here to isThePriority share names with DropOrderResponseEntity's
	 * text fields, and each is set separately through its own setter.
	 */
	String channelNumber;
	String serverType;
	String inflowTime;
	String pickupManId;
	String ggOrderType;
	String gotInTime;
	String orderStatus;
	/**
	 * Text flags, not booleans, so checks compare strings.
	 */
	String isOffSiteTransfer;
	String isThePriority;
	String waybillType;
	/**
	 * receiver, receiverPhone, receivePhone and tel are four distinct fields, and setting one does
	 * not fill the others.
	 */
	String receiver;
	String receiverPhone;
	String goodsName;
	String receivePhone;
	String tel;

	/**
	 * Accessors store and return values as given, with no validation and no defaulting.
	 */
	public void setId(String id) { this.id = id; }
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getRevenueCode() { return revenueCode; }
	public void setRevenueCode(String revenueCode) { this.revenueCode = revenueCode; }
	public String getRevenueName() { return revenueName; }
	public void setRevenueName(String revenueName) { this.revenueName = revenueName; }
	public String getTakeType() { return takeType; }
	public void setTakeType(String takeType) { this.takeType = takeType; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getDestination() { return destination; }
	public void setDestination(String destination) { this.destination = destination; }
	public String getAcctAddress() { return acctAddress; }
	public void setAcctAddress(String acctAddress) { this.acctAddress = acctAddress; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
	/**
	 * Returns 0.0 when weight was never set.
	 */
	public float getWeight() { return weight; }
	public void setWeight(float weight) { this.weight = weight; }
	public float getVolume() { return volume; }
	public void setVolume(float volume) { this.volume = volume; }
	public String getCrgType() { return crgType; }
	public void setCrgType(String crgType) { this.crgType = crgType; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public String getCustomerCode() { return customerCode; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public String getCustomerPhone() { return customerPhone; }
	public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
	public String getDeptPhone() { return deptPhone; }
	public void setDeptPhone(String deptPhone) { this.deptPhone = deptPhone; }
	public String getOrderTime() { return orderTime; }
	public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
	public String getFirstAcctTime() { return firstAcctTime; }
	public void setFirstAcctTime(String firstAcctTime) { this.firstAcctTime = firstAcctTime; }
	public String getLastAcctTime() { return lastAcctTime; }
	public void setLastAcctTime(String lastAcctTime) { this.lastAcctTime = lastAcctTime; }
	public String getOrderType() { return orderType; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
	public String getTaskCode() { return taskCode; }
	public void setTaskCode(String taskCode) { this.taskCode = taskCode; }
	public String getDeptContact() { return deptContact; }
	public void setDeptContact(String deptContact) { this.deptContact = deptContact; }
	public String getMakeVehicleNum() { return makeVehicleNum; }
	public void setMakeVehicleNum(String makeVehicleNum) { this.makeVehicleNum = makeVehicleNum; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getPiece() { return piece; }
	public void setPiece(String piece) { this.piece = piece; }
	public String getPickupProvince() { return pickupProvince; }
	public void setPickupProvince(String pickupProvince) { this.pickupProvince = pickupProvince; }
	public String getPickupCity() { return pickupCity; }
	public void setPickupCity(String pickupCity) { this.pickupCity = pickupCity; }
	public String getPickupCounty() { return pickupCounty; }
	public void setPickupCounty(String pickupCounty) { this.pickupCounty = pickupCounty; }
	public String getConsigneeProvince() { return consigneeProvince; }
	public void setConsigneeProvince(String consigneeProvince) { this.consigneeProvince = consigneeProvince; }
	public String getConsigneeCity() { return consigneeCity; }
	public void setConsigneeCity(String consigneeCity) { this.consigneeCity = consigneeCity; }
	public String getConsigneeCounty() { return consigneeCounty; }
	public void setConsigneeCounty(String consigneeCounty) { this.consigneeCounty = consigneeCounty; }
	public String getIsCollectGps() { return isCollectGps; }
	public void setIsCollectGps(String isCollectGps) { this.isCollectGps = isCollectGps; }
	public String getDeliverAddress() { return deliverAddress; }
	public void setDeliverAddress(String deliverAddress) { this.deliverAddress = deliverAddress; }
	/**
	 * Returns 0 until setStatus is called.
	 */
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	/**
	 * The counter setters accept any int, including negatives, and enforce no bounds.
	 */
	public void setReminderCount(int reminderCount) { this.reminderCount = reminderCount; }
	public void setEnableReminder(int enableReminder) { this.enableReminder = enableReminder; }
	public void setHasRcv(int hasRcv) { this.hasRcv = hasRcv; }
	public void setHasRead(int hasRead) { this.hasRead = hasRead; }
	public void setGoodsRcvCount(int goodsRcvCount) { this.goodsRcvCount = goodsRcvCount; }
	public void setAmount(int amount) { this.amount = amount; }
	public void setFinishRcv(int finishRcv) { this.finishRcv = finishRcv; }
	public String getRcvTime() { return rcvTime; }
	public void setRcvTime(String rcvTime) { this.rcvTime = rcvTime; }
	public String getReadTime() { return readTime; }
	public void setReadTime(String readTime) { this.readTime = readTime; }
	public String getRemindTime() { return remindTime; }
	public void setRemindTime(String remindTime) { this.remindTime = remindTime; }
	public String getRcvOrderAcceptTime() { return rcvOrderAcceptTime; }
	public void setRcvOrderAcceptTime(String rcvOrderAcceptTime) { this.rcvOrderAcceptTime = rcvOrderAcceptTime; }
	public String getBillingTime() { return billingTime; }
	public void setBillingTime(String billingTime) { this.billingTime = billingTime; }
	public String getReturnTime() { return returnTime; }
	public void setReturnTime(String returnTime) { this.returnTime = returnTime; }
	public String getReturnReason() { return returnReason; }
	public void setReturnReason(String returnReason) { this.returnReason = returnReason; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public String getWayBill() { return wayBill; }
	public void setWayBill(String wayBill) { this.wayBill = wayBill; }
	public String getChannelCode() { return channelCode; }
	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
	public String getFromDriverName() { return fromDriverName; }
	public void setFromDriverName(String fromDriverName) { this.fromDriverName = fromDriverName; }
	public String getFromDriverCode() { return fromDriverCode; }
	public void setFromDriverCode(String fromDriverCode) { this.fromDriverCode = fromDriverCode; }
	public String getInsuredAmount() { return insuredAmount; }
	public void setInsuredAmount(String insuredAmount) { this.insuredAmount = insuredAmount; }
	public String getReceiveLoanType() { return receiveLoanType; }
	public void setReceiveLoanType(String receiveLoanType) { this.receiveLoanType = receiveLoanType; }
	public String getReceiveMoneyAmount() { return receiveMoneyAmount; }
	public void setReceiveMoneyAmount(String receiveMoneyAmount) { this.receiveMoneyAmount = receiveMoneyAmount; }
	public String getCouponCode() { return couponCode; }
	public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	/**
	 * The accessor names keep the field's capital prefix, so bean-style lookup sees the property
	 * as TACustomUpLimit.
	 */
	public int getTACustomUpLimit() { return TACustomUpLimit; }
	public void setTACustomUpLimit(int TACustomUpLimit) { this.TACustomUpLimit = TACustomUpLimit; }
	public String getForwardDriverCode() { return forwardDriverCode; }
	public void setForwardDriverCode(String forwardDriverCode) { this.forwardDriverCode = forwardDriverCode; }
	public String getForwardDriverName() { return forwardDriverName; }
	public void setForwardDriverName(String forwardDriverName) { this.forwardDriverName = forwardDriverName; }
	public void setMessageCount(int messageCount) { this.messageCount = messageCount; }
	public void setPhoneCount(int phoneCount) { this.phoneCount = phoneCount; }
	public String getChannelNumber() { return channelNumber; }
	public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
	public String getServerType() { return serverType; }
	public void setServerType(String serverType) { this.serverType = serverType; }
	public String getInflowTime() { return inflowTime; }
	public void setInflowTime(String inflowTime) { this.inflowTime = inflowTime; }
	public String getPickupManId() { return pickupManId; }
	public void setPickupManId(String pickupManId) { this.pickupManId = pickupManId; }
	public String getGgOrderType() { return ggOrderType; }
	public void setGgOrderType(String ggOrderType) { this.ggOrderType = ggOrderType; }
	public String getGotInTime() { return gotInTime; }
	public void setGotInTime(String gotInTime) { this.gotInTime = gotInTime; }
	public String getOrderStatus() { return orderStatus; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public String getIsOffSiteTransfer() { return isOffSiteTransfer; }
	public void setIsOffSiteTransfer(String isOffSiteTransfer) { this.isOffSiteTransfer = isOffSiteTransfer; }
	public String getIsThePriority() { return isThePriority; }
	public void setIsThePriority(String isThePriority) { this.isThePriority = isThePriority; }
	public String getWaybillType() { return waybillType; }
	public void setWaybillType(String waybillType) { this.waybillType = waybillType; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public String getReceiverPhone() { return receiverPhone; }
	public void setReceiverPhone(String receiverPhone) { this.receiverPhone = receiverPhone; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getReceivePhone() { return receivePhone; }
	public void setReceivePhone(String receivePhone) { this.receivePhone = receivePhone; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
}
