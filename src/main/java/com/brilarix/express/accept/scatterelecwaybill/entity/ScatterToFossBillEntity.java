/*
 * Holds the extra shipper, consignee, goods and order-type fields that a walk-in customer's
 * waybill carries on top of the inherited ToFossBillingEntity fields when it is uploaded.
 * NetServiceForScatterBilling.transData builds one instance per submission by copying values from
 * a ScatterToSubmitBilling, and its send thread then posts the whole object under the ACCT_17
 * interface. Every accessor stores or returns the field exactly as given, with no checks, so null
 * and empty strings pass through unchanged.
 */
package com.brilarix.express.accept.scatterelecwaybill.entity;

import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;

import java.io.Serializable;

/**
* @description:  散客下单数据上传foss实体
*          
*/
public class ScatterToFossBillEntity extends ToFossBillingEntity implements Serializable {
	/**
	 * Java serialization compares this value when an instance is read back, so the writing and
	 * reading sides must agree on it for the object to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**下单电话*/
	private String phoneNum;
	/**发货人联系人*/
	private String shipperContactPerson;
	/**发货人联系电话*/
	private String shipperCustomerMobilephone;
	/**发货人固定电话*/
	private String shipperCustomerPhone;
	/**发货人联系地址*/
	private String shipperContactAddress;
	/**收货人联系人*/
	private String consigneeContactPerson;
	/**收货人联系电话*/
	private String consigneeTel;
	/**收货人联系地址*/
	private String consigneeAddress;
	/**货物名称*/
	private String goodsName;
	/**制单设备*/
	private String operationDevice;
	/**制单设备编码*/
	private String operationDeviceCode;
	/**工单状态(订单类型) "1"：预约订单，"2"：散客下单*/
	private String orderType;
	/**市场活动名称*/
	private String marketPromotionName;
	
	
	public String getPhoneNum() {
		return phoneNum;
	}
	/**
	 * transData fills this with the consignee's mobile number, taken from
	 * ScatterToSubmitBilling.consigneeCustomerMobilephone, not with a shipper number.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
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
	public String getOperationDevice() {
		return operationDevice;
	}
	/**
	 * transData always sets this and operationDeviceCode to an empty string, so an upload built
	 * there never names a device.
	 */
	public void setOperationDevice(String operationDevice) {
		this.operationDevice = operationDevice;
	}
	public String getOperationDeviceCode() {
		return operationDeviceCode;
	}
	public void setOperationDeviceCode(String operationDeviceCode) {
		this.operationDeviceCode = operationDeviceCode;
	}
	public String getOrderType() {
		return orderType;
	}
	/**
	 * transData always passes "2" here, so every upload built there is marked as a walk-in order.
	 */
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getMarketPromotionName() {
		return marketPromotionName;
	}
	/**
	 * Copied straight from the submit entity's marketPromotionName, separately from the inherited
	 * marketing code and name that transData also fills.
	 */
	public void setMarketPromotionName(String marketPromotionName) {
		this.marketPromotionName = marketPromotionName;
	}
	
	
}
