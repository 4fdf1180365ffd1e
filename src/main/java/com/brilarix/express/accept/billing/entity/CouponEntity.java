package com.brilarix.express.accept.billing.entity;

/**
 * 优惠券相关
 *
 */
public class CouponEntity {
	/**
	 * 优惠券码
	 */
	String couponCode;
	/**
	 * 可使用的运单号
	 */
	String wayBilling;
	/**
	 * 可使用的外部订单号
	 */
	String orderCode;
	
	/**
	 * 可使用的外部订单来源。（即从外部哪个网站订的）
	 */
	String orderFrom;
	/**
	 * 可使用的货物类型
	 */
	String goodsType;
	/**
	 * 可使用的运输方式
	 */
	String productType;
	/**
	 * 可使用的付款方式（预付/现付）
	 */
	String orderPaid;
	/**
	 * 客户绑定的手机号
	 */
	String customerMobile;
	/**
	 * 客户绑定的电话
	 */
	String customerPhone;
	/**
	 * 客户绑定的客户编码
	 */
	String customerCode;
	/**
	 * 始发部门编号
	 */
	String departrueDept;
	/**
	 * 到达部门
	 */
	String destDept;
	
	/**
	 * 是否使用
	 */
	String useFlag;
	
	/**
	 * 出发部门
	 */
	String leaveOutDept;
	
	/**
	 * 终点部门
	 */
	String arrivedOutDept;
	
	/**
	 * The departure department is stored separately from departrueDept, and no code here keeps the
	 * two consistent.
	 */
	public String getLeaveOutDept() {
		return leaveOutDept;
	}


	public void setLeaveOutDept(String leaveOutDept) {
		this.leaveOutDept = leaveOutDept;
	}


	/**
	 * The terminal department is stored separately from destDept in the same way.
	 */
	public String getArrivedOutDept() {
		return arrivedOutDept;
	}


	public void setArrivedOutDept(String arrivedOutDept) {
		this.arrivedOutDept = arrivedOutDept;
	}


	/**
	 * @Title: getCouponCode 
	 * @Description: 获取优惠券码
	 * @return String
	 */
	public String getCouponCode() {
		// All fields are package-private, so code in this package can read and write them without
		// these accessors.
		return couponCode;
	}
	
	
	/**
	 * @Title: setCouponCode 
	 * @Description: 设置优惠券码
	 * @param couponCode   
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	
	
	/**
	 * @Title: getWayBilling 
	 * @Description: 获取可使用的运单号
	 * @return String
	 */
	public String getWayBilling() {
		// Each restriction field is independent. Null only means nothing was set, and this class
		// does not define whether that lifts the restriction.
		return wayBilling;
	}
	
	
	/**
	 * @Title: setWayBilling 
	 * @Description:设置可使用的运单号 
	 * @param wayBilling   
	 */
	public void setWayBilling(String wayBilling) {
		this.wayBilling = wayBilling;
	}
	
	
	/**
	 * @Title: getOrderCode 
	 * @Description: 获取可使用的外部订单号
	 * @return String
	 */
	public String getOrderCode() {
		return orderCode;
	}
	
	
	/**
	 * @Title: setOrderCode 
	 * @Description: 设置可使用的外部订单号
	 * @param orderCode   
	 */
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	
	
	/**
	 * @Title: getOrderFrom 
	 * @Description: 可使用的外部订单来源。（即从外部哪个网站订的） 
	 * @return String
	 */
	public String getOrderFrom() {
		return orderFrom;
	}
	
	
	/**
	 * @Title: setOrderFrom 
	 * @Description:设置可使用的外部订单来源。（即从外部哪个网站订的） 
	 * @param orderFrom   
	 */
	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}
	
	
	/**
	 * @Title: getGoodsType 
	 * @Description: 获取可使用的货物类型
	 * @return String
	 */
	public String getGoodsType() {
		return goodsType;
	}
	
	
	/**
	 * @Title: setGoodsType 
	 * @Description: 设置可使用的货物类型
	 * @param goodsType   
	 */
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	
	
	/**
	 * @Title: getProductType 
	 * @Description:获取可使用的运输方式
	 * @return String
	 */
	public String getProductType() {
		return productType;
	}
	
	
	/**
	 * @Title: setProductType 
	 * @Description: 设置可使用的运输方式 
	 * @param productType   
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	
	/**
	 * @Title: getOrderPaid 
	 * @Description: 获取可使用的付款方式（预付/现付传1表示现付，3表示预付） 
	 * @return String
	 */
	public String  getOrderPaid() {
		return orderPaid;
	}
	
	
	/**
	 * @Title: setOrderPaid 
	 * @Description: 设置可使用的付款方式（预付/现付传1表示现付，3表示预付）
	 * @param orderPaid   
	 */
	public void setOrderPaid(String  orderPaid) {
		this.orderPaid = orderPaid;
	}
	
	
	/**
	 * @Title: getCustomerMobile 
	 * @Description:获取客户绑定的手机号
	 * @return String
	 */
	public String  getCustomerMobile() {
		// The mobile, phone and customer code are three separate bindings. This class stores each
		// one as given and requires none of them.
		return customerMobile;
	}
	
	
	/**
	 * @Title: setCustomerMobile 
	 * @Description: 设置客户绑定的手机号
	 * @param customerMobile   
	 */
	public void setCustomerMobile(String  customerMobile) {
		this.customerMobile = customerMobile;
	}
	
	/**
	 * @Title: getCustomerPhone 
	 * @Description: 获取客户绑定的电话
	 * @return String
	 */
	public String getCustomerPhone() {
		return customerPhone;
	}
	
	
	/**
	 * @Title: setCustomerPhone 
	 * @Description:设置客户绑定的电话 
	 * @param customerPhone   
	 */
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	
	
	/**
	 * @Title: getCustomerCode 
	 * @Description: 获取客户绑定的客户编码
	 * @return String
	 */
	public String getCustomerCode() {
		return customerCode;
	}
	
	
	/**
	 * @Title: setCustomerCode 
	 * @Description:设置客户绑定的客户编码 
	 * @param customerCode   
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	
	
	/**
	 * @Title: getDepartrueDept 
	 * @Description:获取始发部门
	 * @return String
	 */
	public String getDepartrueDept() {
		return departrueDept;
	}
	
	
	/**
	 * @Title: setDepartrueDept 
	 * @Description:设置始发部门 
	 * @param departrueDept   
	 */
	public void setDepartrueDept(String departrueDept) {
		this.departrueDept = departrueDept;
	}
	
	
	/**
	 * @Title: getDestDept 
	 * @Description: 获取到达部门
	 * @return String
	 */
	public String getDestDept() {
		return destDept;
	}
	
	
	/**
	 * @Title: setDestDept 
	 * @Description: 设置到达部门
	 * @param destDept   
	 */
	public void setDestDept(String destDept) {
		this.destDept = destDept;
	}
	
	
	/**
	 * @Title: getUseFlag 
	 * @Description: 获得是否使用标识
	 * @return String
	 */
	public String getUseFlag() {
		// The flag is a string with no documented values, so nothing here limits what it may hold.
		return useFlag;
	}
	
	
	/**
	 * @Title: setUseFlag 
	 * @Description:设置是否使用标识
	 * @param useFlag   
	 */
	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
	
	
}
