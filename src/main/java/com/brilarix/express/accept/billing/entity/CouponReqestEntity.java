/*
 * Gathers the inputs of one coupon-use request: waybill, order, customer and department codes,
 * amount text, and a list of cost detail lines. Every field except couponCode is write-only
 * through setters.
 */
package com.brilarix.express.accept.billing.entity;

import java.util.List;

/**
 * 优惠券使用请求（ACCT_21）。
 */
public class CouponReqestEntity {
	String couponCode;
	String waybillCode;
	String orderCode;
	String productType;
	/**
	 * The amount is kept as text; no number format is enforced here.
	 */
	String wblMoney;
	String consignorMobile;
	String consignorTelephone;
	String customerCode;
	String departDeptCode;
	String assemblyDeptCode;
	String useMark;
	String leaveOutDept;
	String arrivedOutDept;
	/**
	 * The cost breakdown list is held by reference and is null until set.
	 */
	List<WayBillCostDetailEntity> wblMoneyDetail;

	/**
	 * couponCode is the one field with a getter, so it can be read back after the request is
	 * built.
	 */
	public String getCouponCode() { return couponCode; }
	public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
	public void setWaybillCode(String waybillCode) { this.waybillCode = waybillCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setProductType(String productType) { this.productType = productType; }
	public void setWblMoney(String wblMoney) { this.wblMoney = wblMoney; }
	public void setConsignorMobile(String consignorMobile) { this.consignorMobile = consignorMobile; }
	public void setConsignorTelephone(String consignorTelephone) { this.consignorTelephone = consignorTelephone; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public void setDepartDeptCode(String departDeptCode) { this.departDeptCode = departDeptCode; }
	public void setAssemblyDeptCode(String assemblyDeptCode) { this.assemblyDeptCode = assemblyDeptCode; }
	public void setUseMark(String useMark) { this.useMark = useMark; }
	public void setLeaveOutDept(String leaveOutDept) { this.leaveOutDept = leaveOutDept; }
	public void setArrivedOutDept(String arrivedOutDept) { this.arrivedOutDept = arrivedOutDept; }
	public void setWblMoneyDetail(List<WayBillCostDetailEntity> wblMoneyDetail) { this.wblMoneyDetail = wblMoneyDetail; }
}
