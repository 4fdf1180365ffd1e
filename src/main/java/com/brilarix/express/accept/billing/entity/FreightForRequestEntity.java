package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 开单传送附加费的entities
 * 
 *
 */
public class FreightForRequestEntity implements Serializable {
	private static final long serialVersionUID = -7044957030613283640L;
	/**
	 * 材积接口 附加费编号 保价子类型[single:单价][other:其他] 保价原始费用
	 */
	String pricingEntryCode;
	/**
	 * Expected to be single or other, as in FreightEntity, though nothing here checks it.
	 */
	String subType;
	/**
	 * Unlike the string fields, this is a primitive double, so an unset cost reads as 0.0 rather
	 * than null. Binary floating point cannot hold every decimal amount exactly: 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	double originnalCost;
	/**
	 * 木质包装体积
	 */
	String woodenVolume;

	/**
	 * @Title: getPricingEntryCode
	 * @Description: 获取附加费编码
	 * @return String
	 */
	public String getPricingEntryCode() {
		return pricingEntryCode;
	}

	/**
	 * @Title: setPricingEntryCode
	 * @Description: 设置附加费编码
	 * @param pricingEntryCode
	 */
	public void setPricingEntryCode(String pricingEntryCode) {
		this.pricingEntryCode = pricingEntryCode;
	}

	/**
	 * @Title: getSubType
	 * @Description: 获取保价子类型
	 * @return String(保价子类型[single:单价][other:其他])
	 */
	public String getSubType() {
		return subType;
	}

	/**
	 * @Title: setSubType
	 * @Description: 设置保价子类型
	 * @param subType
	 *            (保价子类型[single:单价][other:其他])
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @Title: getOriginnalCost
	 * @Description: 获取保价金额
	 * @return double
	 */
	public double getOriginnalCost() {
		return originnalCost;
	}

	/**
	 * @Title: setOriginnalCost
	 * @Description: 设置保价金额
	 * @param originnalCost
	 */
	public void setOriginnalCost(double originnalCost) {
		this.originnalCost = originnalCost;
	}

	/**
	 * @Title: getWoodenVolume
	 * @Description: 获取木质包装体积
	 * @return String
	 */
	public String getWoodenVolume() {
		return woodenVolume;
	}

	/**
	 * @Title: setWoodenVolume
	 * @Description: 设置木质包装体积
	 * @param woodenVolume
	 */
	public void setWoodenVolume(String woodenVolume) {
		this.woodenVolume = woodenVolume;
	}

}
