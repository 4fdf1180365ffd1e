package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 附加费entities
 * 
 */
public class FreightEntity implements Serializable {
	private static final long serialVersionUID = -6848646763880901507L;
	/**
	 * 调用接口 附加费名称 附加费类型[数值计费(1)/百分比计费(2)/固定费用(3)] 附加费费用
	 * */
	String additionName;
	/**
	 * The note above lists the codes 1, 2 and 3 for this string, but nothing here enforces that
	 * set.
	 */
	String additionType;
	/**
	 * The meaning of this value depends on additionType, so read the two fields together and never
	 * on their own.
	 */
	String additionValue;

	/**
	 * 保价附加费子类型（single(单价，一口价);other(其他)）
	 */
	String subType;

	/**
	 * 木质包装体积
	 */
	String woodenVolume;

	/**
	 * @Title: getAdditionName
	 * @Description: 获取附加费名称
	 * @return String
	 */
	public String getAdditionName() {
		return additionName;
	}

	/**
	 * @Title: setAdditionName
	 * @Description: 设置附加费名称
	 * @param additionName
	 */
	public void setAdditionName(String additionName) {
		this.additionName = additionName;
	}

	/**
	 * @Title: getAdditionType
	 * @Description: 获取附加费类型
	 * @return String ( 附加费类型[数值计费(1)/百分比计费(2)/固定费用(3)])
	 */
	public String getAdditionType() {
		return additionType;
	}

	/**
	 * @Title: setAdditionType
	 * @Description: 设置附加费类型
	 * @param additionType
	 */
	public void setAdditionType(String additionType) {
		this.additionType = additionType;
	}

	/**
	 * @Title: getAdditionValue
	 * @Description: 获取附加费费用
	 * @return String
	 */
	public String getAdditionValue() {
		return additionValue;
	}

	/**
	 * @Title: setAdditionValue
	 * @Description: 设置附加费费用
	 * @param additionValue
	 */
	public void setAdditionValue(String additionValue) {
		this.additionValue = additionValue;
	}

	/**
	 * @Title: getSubType
	 * @Description: 获取保价附加费子类型（single(单价，一口价);other(其他)）
	 * @return String
	 */
	public String getSubType() {
		// The doc ties this field to the insured-value surcharge, giving single or other. Nothing
		// here checks the value.
		return subType;
	}

	/**
	 * @Title: setSubType
	 * @Description: 设置保价附加费子类型（single(单价，一口价);other(其他)）
	 * @param subType
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @Title: getWoodenVolume
	 * @Description: 获取木质包装体积
	 * @return String
	 */
	public String getWoodenVolume() {
		// The wooden packing volume is kept as text, and no unit is stated in this class.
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
