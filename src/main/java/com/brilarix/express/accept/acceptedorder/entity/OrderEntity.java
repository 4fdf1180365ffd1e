/*
 * Carries one order row as fifteen text fields with plain getters and setters and no checks. Every
 * field stays null until its setter is called. Numbers such as weight, volume, piece count and
 * reminder count are kept exactly as the text given. Serializable lets an instance pass through
 * Java serialization as a whole.
 */
package com.brilarix.express.accept.acceptedorder.entity;

import java.io.Serializable;

/**
 * 今日已接货订单（及无订单开单）的一行，由 AcceptedOrderDao 从 T_PDAM_ORDER_DETAIL / T_PDAM_BILLING 读出。
 * All values are Strings because they go straight into TextView.setText.
 */
public class OrderEntity implements Serializable {

	/**
	 * The fixed version id keeps serialized instances readable after compatible field changes,
	 * instead of letting the runtime derive an id from the class shape; changing it makes older
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = 3723149190595139521L;

	private String billingTime;// 开单时间
	private String orderCode;// 订单号
	private String waybillCode;// 运单号
	private String deptReceiving;// 接单部门编码
	private String deptArrive;// 到达部门编码
	private String transportNature;// 运输性质
	private String takeType;// 提货方式
	private String payType;// 付款方式
	/**
	 * Kept as text and never parsed here, so an empty or non-numeric value is stored as given.
	 */
	private String reminderCount;// 催单次数
	/**
	 * Weight and volume carry no unit or scale in this class; each is whatever text the setter
	 * received.
	 */
	private String weight;// 重量
	private String volume;// 体积
	private String pieceNumber;// 件数
	private String remark;// 备注
	private String custName;// 客户姓名
	private String custTel;// 客户电话

	public String getBillingTime() {
		return billingTime;
	}

	public void setBillingTime(String billingTime) {
		this.billingTime = billingTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getWaybillCode() {
		return waybillCode;
	}

	public void setWaybillCode(String waybillCode) {
		this.waybillCode = waybillCode;
	}

	public String getDeptReceiving() {
		return deptReceiving;
	}

	public void setDeptReceiving(String deptReceiving) {
		this.deptReceiving = deptReceiving;
	}

	public String getDeptArrive() {
		return deptArrive;
	}

	public void setDeptArrive(String deptArrive) {
		this.deptArrive = deptArrive;
	}

	public String getTransportNature() {
		return transportNature;
	}

	public void setTransportNature(String transportNature) {
		this.transportNature = transportNature;
	}

	public String getTakeType() {
		return takeType;
	}

	public void setTakeType(String takeType) {
		this.takeType = takeType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getReminderCount() {
		return reminderCount;
	}

	public void setReminderCount(String reminderCount) {
		this.reminderCount = reminderCount;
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

	public String getPieceNumber() {
		return pieceNumber;
	}

	public void setPieceNumber(String pieceNumber) {
		this.pieceNumber = pieceNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustTel() {
		return custTel;
	}

	public void setCustTel(String custTel) {
		this.custTel = custTel;
	}

}
