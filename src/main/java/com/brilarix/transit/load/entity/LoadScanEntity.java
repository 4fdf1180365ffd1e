/*
 * Carries one load-scan or undo-scan request: the task, the waybill or package scanned, its label
 * and scan state, and cargo facts such as weight, volume and stock count. Only the identity fields
 * (id, taskCode, wblCode) can be read back through getters. Every other field is set through a
 * setter and travels as object state, including through Java serialization.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 装车扫描/撤销扫描请求实体(LOAD_04、LOAD_08)
 */
public class LoadScanEntity implements Serializable {

	/**
	 * Fixed serialization version. If it is changed, instances serialized before the change throw
	 * InvalidClassException on deserialization.
	 */
	private static final long serialVersionUID = 1758717040340295356L;

	private String id;	// 主键
	private String taskCode;	// 任务编号
	private String wblCode;	// 运单号/包号
	private String ifPackage;	// 是否包
	private String labelCode;	// 标签号
	private String scanFlag;	// 扫描标识
	/**
	 * A plain string such as NORMAL or MORE. Nothing here checks it, so any value is accepted.
	 */
	private String scanStatus;	// 扫描状态(NORMAL/MORE)
	private String loadType;	// 装车类型
	/**
	 * The setter stores the caller's Date reference, not a copy, so later changes to that Date
	 * object also show up in this entity.
	 */
	private Date scanTime;	// 扫描时间
	/**
	 * Primitive doubles default to 0.0, so a weight or volume that was never set cannot be told
	 * apart from a real zero.
	 */
	private double weight;	// 重量
	private double volume;	// 体积
	private String cargoName;	// 货物名称
	private String beJoinCar;	// 是否合车
	/**
	 * Defaults to 0 when never set, the same as an empty stock.
	 */
	private int stockQty;	// 库存件数
	private String isWrap;	// 包装
	private String transType;	// 运输性质
	private String acctDeptName;	// 收货部门名称
	private String arrDeptName;	// 到达部门名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	/**
	 * From here on the fields have setters only. As non-transient instance fields, they are still
	 * written by Java serialization.
	 */
	public void setIfPackage(String ifPackage) {
		this.ifPackage = ifPackage;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public void setBeJoinCar(String beJoinCar) {
		this.beJoinCar = beJoinCar;
	}

	public void setStockQty(int stockQty) {
		this.stockQty = stockQty;
	}

	public void setIsWrap(String isWrap) {
		this.isWrap = isWrap;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setAcctDeptName(String acctDeptName) {
		this.acctDeptName = acctDeptName;
	}

	public void setArrDeptName(String arrDeptName) {
		this.arrDeptName = arrDeptName;
	}

}
