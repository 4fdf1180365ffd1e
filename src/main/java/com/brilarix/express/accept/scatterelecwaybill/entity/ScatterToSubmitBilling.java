/*
 * Carries the waybill data entered for a walk-in customer, adding contact, address, goods and
 * order fields to the inherited ToSubmitBillingEntity. NetServiceForScatterBilling expects an
 * instance of this class under the "sendBill" map key. Its transData reads the instance field by
 * field into a ScatterToFossBillEntity for upload. The accessors do no validation, so nulls pass
 * through; transData replaces some of them with empty strings or zero as it copies.
 */
package com.brilarix.express.accept.scatterelecwaybill.entity;

import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;

import java.io.Serializable;

/** 
* @description: 提交运单信息
*          
*/
public class ScatterToSubmitBilling extends ToSubmitBillingEntity implements Serializable{
	/**
	 * Java serialization checks this value when an instance is read back, so it must match between
	 * the writer and the reader.
	 */
	private static final long serialVersionUID = 1L;
	/**收件人手机号码*/
	private String consigneeCustomerMobilephone;
	/**
	 * 发货联系人
	 */
	private String shipperContactPerson;
	/**
	 * 发货联系电话
	 */
	private String shipperCustomerMobilephone;
	/**
	 * 固定电话
	 */
	private String shipperCustomerPhone;
	/**
	 * 发货人详细地址
	 */
	private String shipperContactAddress;
	/**
	 * 收货人名称
	 */
	private String consigneeContactPerson;
	/**
	 * 收货人电话
	 */
	private String consigneeTel;
	/**
	 * 收货人详细地址
	 */
	private String consigneeAddress;	
	/**
	 * 货物名称
	 */
	private String goodsName;
	
	/**制单设备*/
	private String operationDevice;
	/**制单设备编码*/
	private String operationDeviceCode;
	/**工单状态(订单类型) "1"：预约订单，"2"：散客下单*/
	private String orderType;
	/**市场活动名称*/
	private String marketPromotionName;
	
	/**
	 * transData copies this value into the upload entity's phoneNum field rather than into a field
	 * with the same name.
	 */
	public String getConsigneeCustomerMobilephone() {
		return consigneeCustomerMobilephone;
	}
	public void setConsigneeCustomerMobilephone(String consigneeCustomerMobilephone) {
		this.consigneeCustomerMobilephone = consigneeCustomerMobilephone;
	}
	/**
	 * The four shipper fields map one-to-one onto the fields with the same names in
	 * ScatterToFossBillEntity during transData.
	 */
	public String getShipperContactPerson() {
		return shipperContactPerson;
	}
	public void setShipperContactPerson(String shipperContactPerson) {
		this.shipperContactPerson = shipperContactPerson;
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
	public String getShipperContactAddress() {
		return shipperContactAddress;
	}
	public void setShipperContactAddress(String shipperContactAddress) {
		this.shipperContactAddress = shipperContactAddress;
	}
	public String getConsigneeContactPerson() {
		return consigneeContactPerson;
	}
	public void setConsigneeContactPerson(String consigneeContactPerson) {
		this.consigneeContactPerson = consigneeContactPerson;
	}
	public String getConsigneeTel() {
		return consigneeTel;
	}
	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel;
	}
	/**
	 * consigneeContactPerson, consigneeTel and this address are copied unchanged into the matching
	 * upload fields, so null stays null.
	 */
	public String getConsigneeAddress() {
		return consigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	/**
	 * transData reads neither this field nor operationDeviceCode; the upload always gets empty
	 * strings for both.
	 */
	public String getOperationDevice() {
		return operationDevice;
	}
	public void setOperationDevice(String operationDevice) {
		this.operationDevice = operationDevice;
	}
	public String getOperationDeviceCode() {
		return operationDeviceCode;
	}
	public void setOperationDeviceCode(String operationDeviceCode) {
		this.operationDeviceCode = operationDeviceCode;
	}
	/**
	 * transData never reads this value and always sets the upload's order type to "2".
	 */
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getMarketPromotionName() {
		return marketPromotionName;
	}
	public void setMarketPromotionName(String marketPromotionName) {
		this.marketPromotionName = marketPromotionName;
	}
	
	
}
