/*
 * Serializable reply holding the departments a user may bill for, plus a one-to-many flag and a
 * weight limit, both kept as text.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;
import java.util.List;

public class IncomeDeptResponseEntity implements Serializable {
	private static final long serialVersionUID = -3654356720407862245L;
	/**
	 * Null until set. The getter returns this same list object, so changes made by callers show
	 * here.
	 */
	List<DepartmentForResponseEntity> kdPartSalesDeptEntitys;

	String isOneMany;
	String limitWeight;

	public String getLimitWeight() {
		return limitWeight;
	}

	public void setLimitWeight(String limitWeight) {
		this.limitWeight = limitWeight;
	}

	/**
	 * 判断当前是否是多对多
	 * 
	 * @return true:是
	 */
	public String getIsOneMany() {
		// Returns the flag as text, not a boolean, so callers must compare the string themselves.
		return isOneMany;
	}

	public void setIsOneMany(String isOneMany) {
		this.isOneMany = isOneMany;
	}

	public List<DepartmentForResponseEntity> getKdPartSalesDeptEntitys() {
		return kdPartSalesDeptEntitys;
	}

	public void setKdPartSalesDeptEntitys(
			List<DepartmentForResponseEntity> kdPartSalesDeptEntitys) {
		this.kdPartSalesDeptEntitys = kdPartSalesDeptEntitys;
	}

}
