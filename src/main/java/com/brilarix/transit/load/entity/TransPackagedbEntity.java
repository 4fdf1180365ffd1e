/*
 * Mirrors one package-detail row with cargo, department and scan-state fields, nearly all as
 * strings. Every field except id has both a getter and a setter, so rows can be filled and read
 * back symmetrically. id can only be set.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 转包明细实体(T_PDA_TRANSPACKAGE_DETAIL)
 */
public class TransPackagedbEntity implements Serializable {

	private static final long serialVersionUID = 5354272463839483175L;

	private String id;	// 主键
	/**
	 * Numeric measures stored as text, so any arithmetic needs parsing first and fails on null or
	 * blank values.
	 */
	private String weight;	// 重量
	private String volume;	// 体积
	private String stockQty;	// 库存件数
	private String cargoName;	// 货物名称
	private String beJoinCar;	// 是否合车
	private String transType;	// 运输性质
	private String acctDeptName;	// 收货部门名称
	private String arrDeptName;	// 到达部门名称
	private String taskCode;	// 任务编号
	private String wblCode;	// 包号
	private String packing;	// 包装
	/**
	 * Expected to be "0" for not scanned or "1" for scanned. Because the first two letters of the
	 * accessor suffix are uppercase, JavaBeans introspection names the property "STATUS", not
	 * "sTATUS".
	 */
	private String STATUS;	// 扫描状态(0未扫描/1已扫描)
	/**
	 * A boxed Integer that stays null until set. Comparing it with an int literal unboxes it,
	 * which throws NullPointerException when it is null; Integer.valueOf(1).equals(isStrongScan)
	 * avoids that.
	 */
	private Integer isStrongScan;	// 是否强扫(1是)

	/**
	 * Set-only. The id is stored but never returned by this class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getStockQty() {
		return stockQty;
	}

	public void setStockQty(String stockQty) {
		this.stockQty = stockQty;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getBeJoinCar() {
		return beJoinCar;
	}

	public void setBeJoinCar(String beJoinCar) {
		this.beJoinCar = beJoinCar;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAcctDeptName() {
		return acctDeptName;
	}

	public void setAcctDeptName(String acctDeptName) {
		this.acctDeptName = acctDeptName;
	}

	public String getArrDeptName() {
		return arrDeptName;
	}

	public void setArrDeptName(String arrDeptName) {
		this.arrDeptName = arrDeptName;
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

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public Integer getIsStrongScan() {
		return isStrongScan;
	}

	public void setIsStrongScan(Integer isStrongScan) {
		this.isStrongScan = isStrongScan;
	}

}
