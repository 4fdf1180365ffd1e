/*
 * Carries the waybill data used to print a label, with shipper and consignee contacts split into
 * landline and mobile. It also holds their four-level areas, goods, insured value, payment mode,
 * total fee, route service and courier short name. Unlike the all-String print entity in this
 * package, the quantity is an Integer and the two amounts are BigDecimal, so they can be null and
 * carry exact decimal values. Accessors are plain pass-through.
 */
package com.brilarix.express.accept.scatterreprint.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 
 * 打印信息实体
 * 
 */
public class FITPrintResponeEntity implements Serializable {

	/**
	 * Fixed at 1L so streams written before a field was added still deserialize, with the new
	 * field left null; changing a field's type is not covered by this.
	 */
	private static final long serialVersionUID = 1L;

	private String waybillNo;// 运单号
	private String productType;// 运单类型
	/**
	 * Landline and mobile are separate fields for both parties, so a label that needs one number
	 * has to choose between the pair.
	 */
	private String consigneeCustomerPhone;// 收货方固话
	private String consigneeCustomerMobilephone;// 收货方手机号
	/**
	 * Name only; a contact person field exists just on the shipper side, as shipperContactPerson.
	 */
	private String consigneeCustomerName;// 收货方名称
	private String consigneeArea;// 收货部门-四级地址
	private String shipperCustomerMobilephone;// 发货方手机号
	private String shipperCustomerPhone;// 发货方固话
	private String shipperContactPerson;// 发货联系人
	private String consignerArea;// 发货部门-四级地址
	private String goodsName;// 物品名称
	/**
	 * Boxed Integer: null means unset, and unboxing it to int throws NullPointerException.
	 */
	private Integer goodsQty;// 物品件数
	private String receiveAccountName;// 代收货款银行
	/**
	 * BigDecimal keeps scale, so 10 and 10.00 differ under equals but compare equal with
	 * compareTo.
	 */
	private BigDecimal declaredValue;// 保价
	private String paymentMode;// 付款方式
	/**
	 * Same BigDecimal rules as declaredValue; null when no fee was set.
	 */
	private BigDecimal summaryFee;// 总金额
	private String consigneeEmpName;// 收货发货业务员名称
	private String preconfigRouteName;// 目的路由增值服务
	private String simpleName;//快递员名称(简称)

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public String getConsigneeCustomerName() {
		return consigneeCustomerName;
	}

	public void setConsigneeCustomerName(String consigneeCustomerName) {
		this.consigneeCustomerName = consigneeCustomerName;
	}

	public String getPreconfigRouteName() {
		return preconfigRouteName;
	}

	public void setPreconfigRouteName(String preconfigRouteName) {
		this.preconfigRouteName = preconfigRouteName;
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getConsigneeCustomerPhone() {
		return consigneeCustomerPhone;
	}

	public void setConsigneeCustomerPhone(String consigneeCustomerPhone) {
		this.consigneeCustomerPhone = consigneeCustomerPhone;
	}

	public String getConsigneeCustomerMobilephone() {
		return consigneeCustomerMobilephone;
	}

	public void setConsigneeCustomerMobilephone(
			String consigneeCustomerMobilephone) {
		this.consigneeCustomerMobilephone = consigneeCustomerMobilephone;
	}

	public String getConsigneeArea() {
		return consigneeArea;
	}

	public void setConsigneeArea(String consigneeArea) {
		this.consigneeArea = consigneeArea;
	}

	public String getShipperCustomerMobilephone() {
		return shipperCustomerMobilephone;
	}

	public void setShipperCustomerMobilephone(String shipperCustomerMobilephone) {
		this.shipperCustomerMobilephone = shipperCustomerMobilephone;
	}

	public String getShipperCustomerPhone() {
		return shipperCustomerPhone;
	}

	public void setShipperCustomerPhone(String shipperCustomerPhone) {
		this.shipperCustomerPhone = shipperCustomerPhone;
	}

	public String getShipperContactPerson() {
		return shipperContactPerson;
	}

	public void setShipperContactPerson(String shipperContactPerson) {
		this.shipperContactPerson = shipperContactPerson;
	}

	public String getConsignerArea() {
		return consignerArea;
	}

	public void setConsignerArea(String consignerArea) {
		this.consignerArea = consignerArea;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Returns the stored reference, so callers see null rather than 0 when no quantity was set.
	 */
	public Integer getGoodsQty() {
		return goodsQty;
	}

	public void setGoodsQty(Integer goodsQty) {
		this.goodsQty = goodsQty;
	}

	public String getReceiveAccountName() {
		return receiveAccountName;
	}

	public void setReceiveAccountName(String receiveAccountName) {
		this.receiveAccountName = receiveAccountName;
	}

	public BigDecimal getDeclaredValue() {
		return declaredValue;
	}

	public void setDeclaredValue(BigDecimal declaredValue) {
		this.declaredValue = declaredValue;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public BigDecimal getSummaryFee() {
		return summaryFee;
	}

	/**
	 * Stores the caller's BigDecimal as is; since BigDecimal is immutable, the held value cannot
	 * be altered afterwards.
	 */
	public void setSummaryFee(BigDecimal summaryFee) {
		this.summaryFee = summaryFee;
	}

	public String getConsigneeEmpName() {
		return consigneeEmpName;
	}

	public void setConsigneeEmpName(String consigneeEmpName) {
		this.consigneeEmpName = consigneeEmpName;
	}

}
