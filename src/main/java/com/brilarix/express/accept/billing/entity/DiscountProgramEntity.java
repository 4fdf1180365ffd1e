package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 优惠项entities
 * 
 */
public class DiscountProgramEntity implements Serializable {
	/**
	 * Serialized copies are checked against this explicit serialVersionUID, so keep it only while
	 * the field set stays compatible.
	 */
	private static final long serialVersionUID = -153426921926946370L;
	/**
	 * 调用接口 是否优惠项的值;如果是空，就传""; 优惠券编号 优惠券金额
	 */
	String discountProgramType;
	/**
	 * key:折扣率 value: " "
	 */
	String discountRate;
	/**
	 * key:减免费用 value:"100"
	 */
	String reduceFee;

	/**
	 * @Title: getDiscountProgramType
	 * @Description: 获取优惠项类型
	 * @return String(是否优惠项的值[:是][:否];如果是空，就传""; 优惠券编号 优惠券金额)
	 */
	public String getDiscountProgramType() {
		return discountProgramType;
	}

	/**
	 * @Title: setDiscountProgramType
	 * @Description: 设置优惠项类型
	 * @param discountProgramType
	 *            (是否优惠项的值[:是][:否];如果是空，就传""; 优惠券编号[或者优惠券金额])
	 */
	public void setDiscountProgramType(String discountProgramType) {
		this.discountProgramType = discountProgramType;
	}

	/**
	 * @Title: getDiscountRate
	 * @Description: 获取折扣率
	 * @return String
	 */
	public String getDiscountRate() {
		// The rate is stored as text, and the field note shows a blank value, so callers must
		// handle an empty or blank rate before parsing it.
		return discountRate;
	}

	/**
	 * @Title: setDiscountRate
	 * @Description: 设置折扣率
	 * @param discountRate
	 */
	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	/**
	 * @Title: getReduceFee
	 * @Description: 获取减免费用
	 * @return String
	 */
	public String getReduceFee() {
		// The fee is text as well, as in the note's example "100", and it is not parsed here.
		return reduceFee;
	}

	/**
	 * @Title: setReduceFee
	 * @Description: 设置减免费用
	 * @param reduceFee
	 */
	public void setReduceFee(String reduceFee) {
		this.reduceFee = reduceFee;
	}

}
