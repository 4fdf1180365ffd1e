/*
 * Describes one value-added service by name, price and remark. Price is a String, so it keeps
 * whatever text it was given and must be parsed before any arithmetic. The class is Serializable
 * with a fixed id of 1L.
 */
package com.brilarix.express.synthesize.addvalueservice.entity;

import java.io.Serializable;

/**
 * 增值服务（T_PDA_ADDSERVICE 的一行）
 */
public class AddValueServiceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 服务名称 */
	private String name;
	/** 价格 */
	private String price;
	/** 备注 */
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
