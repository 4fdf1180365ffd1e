/*
 * Holds the value-added service choices of one waybill as plain strings: insured amount,
 * collection amount and type, sign-back amount and type, and packing size and type. Every getter
 * returns the field exactly as set, and the field is null until then.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 增值服务Entities
 * 
 */
public class AddedValueEntity implements Serializable {

	/**
	 * Fixed at 1. Changing it makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 保价金额
	 */
	private String enSureNum;
	/**
	 * 代收款
	 */
	private String collectionNum;
	/**
	 * 代收类型
	 */
	private String collectionType;
	/**
	 * 签单返还金额
	 */
	private String signBackNum;
	/**
	 * 签单返还类型
	 */
	private String signBackType;
	/**
	 * 包装大小（点数）
	 */
	private String packingNum;
	/**
	 * 包装类型
	 */
	private String packingType;

	public String getEnSureNum() {
		return enSureNum;
	}

	public void setEnSureNum(String enSureNum) {
		this.enSureNum = enSureNum;
	}

	public String getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(String collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public String getSignBackNum() {
		return signBackNum;
	}

	public void setSignBackNum(String signBackNum) {
		this.signBackNum = signBackNum;
	}

	public String getSignBackType() {
		return signBackType;
	}

	public void setSignBackType(String signBackType) {
		this.signBackType = signBackType;
	}

	/**
	 * Packing size is kept as text, like the amounts, and no parsing or range check happens here.
	 */
	public String getPackingNum() {
		return packingNum;
	}

	public void setPackingNum(String packingNum) {
		this.packingNum = packingNum;
	}

	public String getPackingType() {
		return packingType;
	}

	public void setPackingType(String packingType) {
		this.packingType = packingType;
	}

}
