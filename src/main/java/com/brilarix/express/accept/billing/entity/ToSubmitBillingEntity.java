/*
 * Carries the billing data submitted from the front end for one waybill: freight totals, piece,
 * weight and volume figures, origin and destination departments and stations, consignee address
 * parts, coupons, freight line items and POS card data. It holds state only. Every accessor reads
 * or writes one field directly, with no validation, conversion or defaulting, so any checking or
 * parsing happens in the callers. Amounts, counts and measurements are kept as strings, and the
 * int flags start at 0 until set. Most fields are package-private, so code in the same package can
 * bypass the accessors entirely.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 前台计费信息实体
 */
public class ToSubmitBillingEntity implements Serializable {

	
	/**
	 * Fixed at 1 so that serialized instances stay readable after compatible changes such as
	 * adding a field; changing this value makes previously serialized objects fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	// 运单号
	String wayBillCode;
	// 运费合计
	String freight;
	//实付运费合计
	String paidFreight;
	
	/**
	 * Kept separately from paidType below and never linked to it here, so a caller must read
	 * whichever of the two the producer actually filled.
	 */
	String payType;
	// 实时提交时间
	String submitTime;
	/** 同种动因间隔分钟数 */
	String timeNode;
	// 件
	String piece;

	// 重量
	String weight;

	// 体积
	String volume;
    /**
     * 实际称量重量
     */
    String actualWeight;
	// 行包接口
	int m_iSentSuccess;
	/**
	 * Stored independently of payType; setting one never updates the other.
	 */
	String paidType;
	// 出发部门
	String originDept;
	// 出发部门出发部门中文名称
	String originDeptName;
	// 到达部门
	String destDept;
	// 到达部门中文名称
	String destDeptName;
	// 当前登录部门
	String startDeptCode;
	// 10 9速运，4优速，2零担
	String sysID;
	// 用户名
	String userCode;
	// 行包业务
	String transType;
	// 发件人名称
	String head;
	// 乘车点号
	String truckCode;
	// 始发站编码
	String departureCityID;
	// 始发站名称
	String departureCityName;
	// 目的二级营业部编码
	String destCityID;
	// 目的二级营业部名称
	String destCityName;
	// 到达站
	String destStationNum;
	// 到达末端运输方式码
	String destFinnalNum;
	// 到达末端分公司编码
	String destFieldCode;
	// 到达末端分公司名称
	String destFieldName;
	// 承运人
	String driverName;
	// 参数列表
	List<String> m_vtrLabels;
	/**
	 * Kept as an independent string; nothing in this class relates it to wayBillCode or
	 * parentWaybillNo.
	 */
	String oldWBL;
	//包装类型
	String WrapType;
	//货物类型
	String CargoType;
	//是否打包
	String IfPackage;
	//是否退货
	String isReturnGoods;
	//返回方式标志 
	String returnWay;
	//母单
	String parentWaybillNo;
	
	/**
	 * true 同城
	 * false 非同城
	 */
	int isSameCity;
	
	/**
	 * 半同城标记
	 */
	String secondFieldCityID;
	
	/**
	 * The list is stored and returned by reference, so setCouponList and getCouponList share one
	 * list object, and changes a caller makes to it are seen by this entity. Serializing the
	 * entity also requires the CouponEntity elements to be serializable.
	 */
	List<CouponEntity> couponList;
	/**
	 * Same reference behaviour as couponList; the field is null until set, so callers iterating
	 * getFreightList must handle null.
	 */
	List<FreightEntity> freightList;
	// 0失败  1成功
	int billingSaveSuc;
	
	//是否发短信
	String isSMS;
	
	/**
	 * 接单员编码
	 */
	String orderCode;
	
	/**
	 * Held alongside isInnerTake and userCodeOfInnerTake but not derived from them; the class
	 * leaves any consistency among the three to callers.
	 */
	String takeType;
	/**是否内部领用*/
	String isInnerTake;
	/**内部领用人工号*/
	String userCodeOfInnerTake;
	/**市场部门CODE*/
	String marketingCode;
	/**市场部门名称*/
	String marketingName;
	/**营收结算部门名称*/
	String revenueName;
	/**营收结算部门编码*/
	String revenueCode;
	/**渠道类型*/
	String channelCode;
	/*实际优惠券费用*/
	String actualDiscountCouponFee;
	/*入网机器PDA串号*/
	String PDASerial;
	
	/**
	 * Spelled bankTradeSerail in the field and both accessors; renaming one without the others
	 * breaks the getter/setter pairing that JavaBeans-style property lookup relies on.
	 */
	String bankTradeSerail;
	
	
	/** 目的站TRANSFERSTATIONCODE  */
	String destTransferstationCode;
	/** 目的站TRANSFERSTATIONNAME */
	String destTransferstationName;
	/** 收件人省份 */
	String consigneeProvince;
	/** 收件人省份编码 */
	String consigneeProvinceCode;
	/** 收件人城市 */
	String consigneeCity;
	/** 收件人城市编码 */
	String consigneeCityCode;
	/** 收件人市县 */
	String consigneeDistrict;
	/** 收件人市县编码 */
	String consigneeDistrictCode;
	/** 收件人乡镇 */
	String consigneeTownship;
	/** 收件人乡镇编码 */
	String consigneeTownshipCode;
	/** 收件人街道 */
	String consigneeStreet;
	/** 收件人街道编码 */
	String consigneeStreetCode;
	/**
	 * pos信息
	 */
    private PostCardInfo posCardInfo;
    
	/**
	 * The accessors from here on are plain pass-throughs: each getter returns the stored reference
	 * or value, and each setter overwrites it, null included.
	 */
	public String getDestTransferstationCode() {
		return destTransferstationCode;
	}
	public void setDestTransferstationCode(String destTransferstationCode) {
		this.destTransferstationCode = destTransferstationCode;
	}
	public String getDestTransferstationName() {
		return destTransferstationName;
	}
	public void setDestTransferstationName(String destTransferstationName) {
		this.destTransferstationName = destTransferstationName;
	}
	public String getConsigneeProvince() {
		return consigneeProvince;
	}
	public void setConsigneeProvince(String consigneeProvince) {
		this.consigneeProvince = consigneeProvince;
	}
	public String getConsigneeProvinceCode() {
		return consigneeProvinceCode;
	}
	public void setConsigneeProvinceCode(String consigneeProvinceCode) {
		this.consigneeProvinceCode = consigneeProvinceCode;
	}
	public String getConsigneeCity() {
		return consigneeCity;
	}
	public void setConsigneeCity(String consigneeCity) {
		this.consigneeCity = consigneeCity;
	}
	public String getConsigneeCityCode() {
		return consigneeCityCode;
	}
	public void setConsigneeCityCode(String consigneeCityCode) {
		this.consigneeCityCode = consigneeCityCode;
	}
	public String getConsigneeDistrict() {
		return consigneeDistrict;
	}
	public void setConsigneeDistrict(String consigneeDistrict) {
		this.consigneeDistrict = consigneeDistrict;
	}
	public String getConsigneeDistrictCode() {
		return consigneeDistrictCode;
	}
	public void setConsigneeDistrictCode(String consigneeDistrictCode) {
		this.consigneeDistrictCode = consigneeDistrictCode;
	}
	public String getConsigneeTownship() {
		return consigneeTownship;
	}
	public void setConsigneeTownship(String consigneeTownship) {
		this.consigneeTownship = consigneeTownship;
	}
	public String getConsigneeTownshipCode() {
		return consigneeTownshipCode;
	}
	public void setConsigneeTownshipCode(String consigneeTownshipCode) {
		this.consigneeTownshipCode = consigneeTownshipCode;
	}
	public String getConsigneeStreet() {
		return consigneeStreet;
	}
	public void setConsigneeStreet(String consigneeStreet) {
		this.consigneeStreet = consigneeStreet;
	}
	public String getConsigneeStreetCode() {
		return consigneeStreetCode;
	}
	public void setConsigneeStreetCode(String consigneeStreetCode) {
		this.consigneeStreetCode = consigneeStreetCode;
	}
	 
	/**
	 * posCardInfo is the only private instance field, so unlike the others it can be reached only
	 * through this getter and setter; for the entity to serialize, the PostCardInfo it refers to
	 * must be serializable too.
	 */
	public PostCardInfo getPosCardInfo() {
		return posCardInfo;
	}
	public void setPosCardInfo(PostCardInfo posCardInfo) {
		this.posCardInfo = posCardInfo;
	}
	public String getStartDeptCode() {
		return startDeptCode;
	}
	public void setStartDeptCode(String startDeptCode) {
		this.startDeptCode = startDeptCode;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getTakeType() {
		return takeType;
	}
	public void setTakeType(String takeType) {
		this.takeType = takeType;
	}
	public String getDestDept() {
		return destDept;
	}
	public void setDestDept(String destDept) {
		this.destDept = destDept;
	}
	public String getTransType() {
		return transType;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	/**
	 * Piece, weight and volume come back exactly as the stored strings; a caller doing arithmetic
	 * must parse them and handle null, empty or non-numeric text itself.
	 */
	public String getPiece() {
		return piece;
	}
	public void setPiece(String piece) {
		this.piece = piece;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getTruckCode() {
		return truckCode;
	}
	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
	/**
	 * Like paidFreight, the total is a string with no format enforced here, so "12.50" and "12.5"
	 * are each stored and returned unchanged.
	 */
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getPaidFreight() {
		return paidFreight;
	}
	public void setPaidFreight(String paidFreight) {
		this.paidFreight = paidFreight;
	}
	public String getOriginDept() {
		return originDept;
	}
	public void setOriginDept(String originDept) {
		this.originDept = originDept;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getWayBillCode() {
		return wayBillCode;
	}
	public void setWayBillCode(String wayBillCode) {
		this.wayBillCode = wayBillCode;
	}
	/**
	 * Reads a field declared further down the class; Java allows this because declaration order
	 * matters only for initializers, not for method bodies.
	 */
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getActualDiscountCouponFee() {
		return actualDiscountCouponFee;
	}
	public void setActualDiscountCouponFee(String actualDiscountCouponFee) {
		this.actualDiscountCouponFee = actualDiscountCouponFee;
	}
	public String getIsInnerTake() {
		return isInnerTake;
	}
	public void setIsInnerTake(String isInnerTake) {
		this.isInnerTake = isInnerTake;
	}
	public String getUserCodeOfInnerTake() {
		return userCodeOfInnerTake;
	}
	public void setUserCodeOfInnerTake(String userCodeOfInnerTake) {
		this.userCodeOfInnerTake = userCodeOfInnerTake;
	}
	public String getIsSMS() {
		return isSMS;
	}
	public void setIsSMS(String isSMS) {
		this.isSMS = isSMS;
	}
	public String getMarketingCode() {
		return marketingCode;
	}
	public void setMarketingCode(String marketingCode) {
		this.marketingCode = marketingCode;
	}
	public String getMarketingName() {
		return marketingName;
	}
	public void setMarketingName(String marketingName) {
		this.marketingName = marketingName;
	}
	public String getRevenueName() {
		return revenueName;
	}
	public void setRevenueName(String revenueName) {
		this.revenueName = revenueName;
	}
	public String getRevenueCode() {
		return revenueCode;
	}
	public void setRevenueCode(String revenueCode) {
		this.revenueCode = revenueCode;
	}
	/**
	 * These fields and coupon below are declared between accessor methods but behave exactly like
	 * the others: package-private and null until set.
	 */
	String customerCode;
	String courierCode;
	String courier;
	
	//实付优惠券费用
	String coupon;
	public String getCourierCode() {
		return courierCode;
	}
	public void setCourierCode(String courierCode) {
		this.courierCode = courierCode;
	}
	public String getCourier() {
		return courier;
	}
	public void setCourier(String courier) {
		this.courier = courier;
	}
	public String getPDASerial() {
		return PDASerial;
	}
	/**
	 * The parameter pDASerial differs from the field PDASerial in case, so the assignment needs no
	 * this qualifier; setWrapType, setCargoType and setIfPackage follow the same pattern.
	 */
	public void setPDASerial(String pDASerial) {
		PDASerial = pDASerial;
	}
	public String getBankTradeSerail() {
		return bankTradeSerail;
	}
	public void setBankTradeSerail(String bankTradeSerail) {
		this.bankTradeSerail = bankTradeSerail;
	}
	public String getSysID() {
		return sysID;
	}
	public void setSysID(String sysID) {
		this.sysID = sysID;
	}
	public String getPaidType() {
		return paidType;
	}
	public void setPaidType(String paidType) {
		this.paidType = paidType;
	}
	public String getDestDeptName() {
		return destDeptName;
	}
	public void setDestDeptName(String destDeptName) {
		this.destDeptName = destDeptName;
	}
	public String getOriginDeptName() {
		return originDeptName;
	}
	public void setOriginDeptName(String originDeptName) {
		this.originDeptName = originDeptName;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getDepartureCityName() {
		return departureCityName;
	}
	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}
	public String getDepartureCityID() {
		return departureCityID;
	}
	public void setDepartureCityID(String departureCityID) {
		this.departureCityID = departureCityID;
	}
	public String getDestCityName() {
		return destCityName;
	}
	public void setDestCityName(String destCityName) {
		this.destCityName = destCityName;
	}
	public String getDestCityID() {
		return destCityID;
	}
	public void setDestCityID(String destCityID) {
		this.destCityID = destCityID;
	}
	public String getDestStationNum() {
		return destStationNum;
	}
	public void setDestStationNum(String destStationNum) {
		this.destStationNum = destStationNum;
	}
	public String getDestFinnalNum() {
		return destFinnalNum;
	}
	public void setDestFinnalNum(String destFinnalNum) {
		this.destFinnalNum = destFinnalNum;
	}
	public String getDestFieldCode() {
		return destFieldCode;
	}
	public void setDestFieldCode(String destFieldCode) {
		this.destFieldCode = destFieldCode;
	}
	public String getDestFieldName() {
		return destFieldName;
	}
	public void setDestFieldName(String destFieldName) {
		this.destFieldName = destFieldName;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so adding or removing labels through the result
	 * changes this entity.
	 */
	public List<String> getM_vtrLabels() {
		return m_vtrLabels;
	}
	public void setM_vtrLabels(List<String> m_vtrLabels) {
		this.m_vtrLabels = m_vtrLabels;
	}
	public List<CouponEntity> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<CouponEntity> couponList) {
		this.couponList = couponList;
	}
	
	public List<FreightEntity> getFreightList() {
		return freightList;
	}
	public void setFreightList(List<FreightEntity> freightList) {
		this.freightList = freightList;
	}
	
	/**
	 * A plain int that defaults to 0, so an entity that was never updated reads the same as one
	 * explicitly set to 0.
	 */
	public int getBillingSaveSuc() {
		return billingSaveSuc;
	}
	public void setBillingSaveSuc(int billingSaveSuc) {
		this.billingSaveSuc = billingSaveSuc;
	}
	/**
	 * Stored as an int with no mapping to meaning in this class, so callers decide which numbers
	 * count as same-city, and any other value passes through unchecked.
	 */
	public int getIsSameCity() {
		return isSameCity;
	}
	public void setIsSameCity(int isSameCity) {
		this.isSameCity = isSameCity;
	}
	public String getSecondFieldCityID() {
		return secondFieldCityID;
	}
	public void setSecondFieldCityID(String secondFieldCityID) {
		this.secondFieldCityID = secondFieldCityID;
	}
	/**
	 * Held as a string, so the interval arrives unparsed; for example, "30" stays the text "30"
	 * until a caller converts it.
	 */
	public String getTimeNode() {
		return timeNode;
	}
	public void setTimeNode(String timeNode) {
		this.timeNode = timeNode;
	}
	public String getOldWBL() {
		return oldWBL;
	}
	public void setOldWBL(String oldWBL) {
		this.oldWBL = oldWBL;
	}
	public String getIsReturnGoods() {
		return isReturnGoods;
	}
	public void setIsReturnGoods(String isReturnGoods) {
		this.isReturnGoods = isReturnGoods;
	}
	/**
	 * The getter is named getWrapType while the field is WrapType; a JavaBeans introspector
	 * derives the property name wrapType from the accessor, not from the field.
	 */
	public String getWrapType() {
		return WrapType;
	}
	public void setWrapType(String wrapType) {
		WrapType = wrapType;
	}
	public String getCargoType() {
		return CargoType;
	}
	public void setCargoType(String cargoType) {
		CargoType = cargoType;
	}
	public String getIfPackage() {
		return IfPackage;
	}
	public void setIfPackage(String ifPackage) {
		IfPackage = ifPackage;
	}
	/**
	 * Like billingSaveSuc, this int is 0 until set, and the class never changes it on its own;
	 * apart from same-package code writing the field directly, only setM_iSentSuccess updates it.
	 */
	public int getM_iSentSuccess() {
		return m_iSentSuccess;
	}
	public void setM_iSentSuccess(int m_iSentSuccess) {
		this.m_iSentSuccess = m_iSentSuccess;
	}
	public String getParentWaybillNo() {
		return parentWaybillNo;
	}
	public void setParentWaybillNo(String parentWaybillNo) {
		this.parentWaybillNo = parentWaybillNo;
	}
	public String getReturnWay() {
		return returnWay;
	}
	public void setReturnWay(String returnWay) {
		this.returnWay = returnWay;
	}
	/**
	 * actualWeight is stored apart from weight, and nothing here compares the two or copies one
	 * into the other, so a caller that needs the measured value must read this getter
	 * specifically.
	 */
	public String getActualWeight() {
		return actualWeight;
	}
	public void setActualWeight(String actualWeight) {
		this.actualWeight = actualWeight;
	}

}
