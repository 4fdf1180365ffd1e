/*
 * Collects everything one waybill upload carries in a single serializable object: order and
 * waybill codes, pieces, weight, volume, payment and freight, coupon and marketing data, employee
 * and department codes, return details, card payment info, a list of service fees, and the
 * consignee's address parts. It is built through setters, and most values cannot be read back
 * through methods. Nothing here validates or links the fields, so keeping freight and paidFreight
 * consistent, for example, is up to the caller.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 开单上传数据（ACCT_17）。
 */
public class ToFossBillingEntity implements Serializable {
	/**
	 * Fixed serialization id, so serialized instances stay readable when fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String orderCode;
	String takeType;
	String destinationCode;
	String transType;
	/**
	 * A primitive int, so an unset piece count is 0 rather than null, and a missing value cannot
	 * be told apart from zero.
	 */
	int pieces;
	/**
	 * Weight and volume are doubles that read 0.0 when unset, and decimal fractions may not be
	 * exact in binary floating point.
	 */
	double weight;
	double volume;
	String wrapType;
	String crgType;
	String submitTime;
	String truckCode;
	String departDeptCode;
	String driverName;
	String expressEmpCode;
	String expressEmpName;
	String expressOrgCode;
	String expressOrgName;
	String pdaSerial;
	String bankTradeSerail;
	String needBrilarixCustomerCode;
	String sendEmployeeCode;
	/**
	 * Flags such as isSMS, isGallows and scanFlag are strings, so this class does not define their
	 * accepted values.
	 */
	String isSMS;
	String marketingCode;
	String marketingName;
	String wblCode;
	/**
	 * The service fee lines are held by reference and are null until set.
	 */
	List<FreightForSubmitRequstEntity> appreciationService;
	String couponCode;
	/**
	 * The coupon amount is a double, 0.0 when unset, while couponCode beside it is text and may be
	 * null.
	 */
	double couponMoney;
	String customerCode;
	String scanTime;
	String paidType;
	String isGallows;
	String scanFlag;
	String timeNode;
	String payType;
	/**
	 * freight and paidFreight are separate doubles, both 0.0 unless set; nothing here relates one
	 * to the other.
	 */
	double freight;
	double paidFreight;
	/**
	 * The return-goods fields (old waybill, return flag, return way and parent waybill) are free
	 * text with setters only.
	 */
	String oldWayBill;
	String isReturnGoods;
	String returnWay;
	String parentWaybillNo;
	/**
	 * The card payment record is nested as a whole object and is null when not set.
	 */
	PostCardInfo posCardInfo;
	/**
	 * The consignee address is kept as name and code pairs for province, city, district, township
	 * and street. Each pair is set separately, so a name and its code can disagree.
	 */
	String consigneeProvince;
	String consigneeProvinceCode;
	String consigneeCity;
	String consigneeCityCode;
	String consigneeDistrict;
	String consigneeDistrictCode;
	String consigneeTownship;
	String consigneeTownshipCode;
	String consigneeStreet;
	String consigneeStreetCode;
	/**
	 * The destination transfer station code and name are also set independently of each other.
	 */
	String destTransferstationCode;
	String destTransferstationName;

	/**
	 * Getters exist only for id, orderCode, destinationCode, transType, weight, volume,
	 * departDeptCode, expressOrgCode, expressOrgName, wblCode, couponCode and payType.
	 */
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setTakeType(String takeType) { this.takeType = takeType; }
	public String getDestinationCode() { return destinationCode; }
	public void setDestinationCode(String destinationCode) { this.destinationCode = destinationCode; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }
	public double getVolume() { return volume; }
	public void setVolume(double volume) { this.volume = volume; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
	public void setCrgType(String crgType) { this.crgType = crgType; }
	public void setSubmitTime(String submitTime) { this.submitTime = submitTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public String getDepartDeptCode() { return departDeptCode; }
	public void setDepartDeptCode(String departDeptCode) { this.departDeptCode = departDeptCode; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public void setExpressEmpCode(String expressEmpCode) { this.expressEmpCode = expressEmpCode; }
	public void setExpressEmpName(String expressEmpName) { this.expressEmpName = expressEmpName; }
	public String getExpressOrgCode() { return expressOrgCode; }
	public void setExpressOrgCode(String expressOrgCode) { this.expressOrgCode = expressOrgCode; }
	public String getExpressOrgName() { return expressOrgName; }
	public void setExpressOrgName(String expressOrgName) { this.expressOrgName = expressOrgName; }
	public void setPdaSerial(String pdaSerial) { this.pdaSerial = pdaSerial; }
	public void setBankTradeSerail(String bankTradeSerail) { this.bankTradeSerail = bankTradeSerail; }
	public void setNeedBrilarixCustomerCode(String needBrilarixCustomerCode) { this.needBrilarixCustomerCode = needBrilarixCustomerCode; }
	public void setSendEmployeeCode(String sendEmployeeCode) { this.sendEmployeeCode = sendEmployeeCode; }
	public void setIsSMS(String isSMS) { this.isSMS = isSMS; }
	public void setMarketingCode(String marketingCode) { this.marketingCode = marketingCode; }
	public void setMarketingName(String marketingName) { this.marketingName = marketingName; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public void setAppreciationService(List<FreightForSubmitRequstEntity> appreciationService) { this.appreciationService = appreciationService; }
	public String getCouponCode() { return couponCode; }
	public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
	public void setCouponMoney(double couponMoney) { this.couponMoney = couponMoney; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public void setScanTime(String scanTime) { this.scanTime = scanTime; }
	public void setPaidType(String paidType) { this.paidType = paidType; }
	public void setIsGallows(String isGallows) { this.isGallows = isGallows; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setTimeNode(String timeNode) { this.timeNode = timeNode; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public void setFreight(double freight) { this.freight = freight; }
	public void setPaidFreight(double paidFreight) { this.paidFreight = paidFreight; }
	public void setOldWayBill(String oldWayBill) { this.oldWayBill = oldWayBill; }
	public void setIsReturnGoods(String isReturnGoods) { this.isReturnGoods = isReturnGoods; }
	public void setReturnWay(String returnWay) { this.returnWay = returnWay; }
	public void setParentWaybillNo(String parentWaybillNo) { this.parentWaybillNo = parentWaybillNo; }
	public void setPosCardInfo(PostCardInfo posCardInfo) { this.posCardInfo = posCardInfo; }
	public void setConsigneeProvince(String consigneeProvince) { this.consigneeProvince = consigneeProvince; }
	public void setConsigneeProvinceCode(String consigneeProvinceCode) { this.consigneeProvinceCode = consigneeProvinceCode; }
	public void setConsigneeCity(String consigneeCity) { this.consigneeCity = consigneeCity; }
	public void setConsigneeCityCode(String consigneeCityCode) { this.consigneeCityCode = consigneeCityCode; }
	public void setConsigneeDistrict(String consigneeDistrict) { this.consigneeDistrict = consigneeDistrict; }
	public void setConsigneeDistrictCode(String consigneeDistrictCode) { this.consigneeDistrictCode = consigneeDistrictCode; }
	public void setConsigneeTownship(String consigneeTownship) { this.consigneeTownship = consigneeTownship; }
	public void setConsigneeTownshipCode(String consigneeTownshipCode) { this.consigneeTownshipCode = consigneeTownshipCode; }
	public void setConsigneeStreet(String consigneeStreet) { this.consigneeStreet = consigneeStreet; }
	public void setConsigneeStreetCode(String consigneeStreetCode) { this.consigneeStreetCode = consigneeStreetCode; }
	public void setDestTransferstationCode(String destTransferstationCode) { this.destTransferstationCode = destTransferstationCode; }
	public void setDestTransferstationName(String destTransferstationName) { this.destTransferstationName = destTransferstationName; }
}
