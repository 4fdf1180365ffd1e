package com.brilarix.express.accept.billing.entity;

/**
 * Carries only the coupon code, and nothing here requires it to be non-null or non-empty.
 */
public class CouponCancellRequestEntity {
	/**
	 * 优惠券号码
	 */
	String couponCode;

	
	/**
	 * @Title: getCouponCode 
	 * @Description:获取优惠券号码
	 * @return String
	 */
	public String getCouponCode() {
		return couponCode;
	}

	
	/**
	 * @Title: setCouponCode 
	 * @Description: 设置优惠券号码
	 * @param couponCode   
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	
	
}
