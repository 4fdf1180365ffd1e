/*
 * Describes one cargo line of an unload task with its departments, flags, piece counts and
 * measures. This one shape serves several purposes, as the class comment lists. Some fields have
 * both getters and setters; others have getters only (for example acctDeptName, chgStatus,
 * unldPieces) or a setter only (wayBillStatus). Those one-way fields can be filled or read only
 * through serialization or reflection.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;

/**
 * 卸车任务货物明细(UNLD_04、UNLOAD_REF_PACK_LIST返回及T_PDA_UNLOAD_TASKDETAIL)
 */
public class UnldCrgDetail implements Serializable {

	private static final long serialVersionUID = 1758717040340295356L;

	private String acctDeptCode;	// 收货部门编码
	private String acctDeptName;	// 收货部门名称
	private String arrDeptCode;	// 到达部门编码
	private String arrDeptName;	// 到达部门名称
	/**
	 * Scanned labels joined with a trailing comma, for example "a,b,". String.split(",") drops the
	 * trailing empty part and gives ["a","b"], a count of 2. An empty string still splits to one
	 * empty element.
	 */
	private String allLabelCode;	// 已扫标签号(a,b,)
	private String beContraband;	// 是否违禁品
	private String bePartial;	// 是否分批
	private String billNo;	// 单据编号
	private String cargoName;	// 货物名称
	private String chgStatus;	// 更改状态
	private String destOrgCode;	// 目的部门编码
	private String isModifyStr;	// 是否更改
	private String isNessary;	// 是否必走货
	private String isVal;	// 是否贵重物品
	private String origOrgCode;	// 始发部门编码
	private String packing;	// 包装
	private String remark;	// 备注
	private String stationNumber;	// 站点编号
	private String taskCode;	// 任务编号
	private String transType;	// 运输性质
	private String wblCode;	// 运单号/包号
	/**
	 * Marked with "Y" when the line is extra cargo. Any other value, including null, is not
	 * treated as "Y" by this class.
	 */
	private String unusualNo;	// 是否多货(Y)
	private String wayBillStatus;	// 运单状态
	/**
	 * A "Y"/"N" string, not a boolean, so a null value is possible and must be handled by the
	 * reader.
	 */
	private String isWrap;	// 是否包(Y/N)
	/**
	 * The four counts (pieces, rcptPieces, unldPieces, hasScanCount) are separate ints defaulting
	 * to 0. Nothing here keeps them in step; for example, hasScanCount can exceed rcptPieces.
	 */
	private int pieces;	// 件数
	private int rcptPieces;	// 交接件数
	private int unldPieces;	// 已卸件数
	/**
	 * Primitive doubles default to 0.0, so a missing measure looks the same as a zero one.
	 */
	private double volume;	// 体积
	private double weight;	// 重量
	private int hasScanCount;	// 已扫描件数

	public String getAcctDeptCode() {
		return acctDeptCode;
	}

	public void setAcctDeptCode(String acctDeptCode) {
		this.acctDeptCode = acctDeptCode;
	}

	public String getAcctDeptName() {
		return acctDeptName;
	}

	public String getArrDeptCode() {
		return arrDeptCode;
	}

	public String getArrDeptName() {
		return arrDeptName;
	}

	public String getAllLabelCode() {
		return allLabelCode;
	}

	public void setAllLabelCode(String allLabelCode) {
		this.allLabelCode = allLabelCode;
	}

	public String getBeContraband() {
		return beContraband;
	}

	public String getBePartial() {
		return bePartial;
	}

	public void setBePartial(String bePartial) {
		this.bePartial = bePartial;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getChgStatus() {
		return chgStatus;
	}

	public String getDestOrgCode() {
		return destOrgCode;
	}

	public void setDestOrgCode(String destOrgCode) {
		this.destOrgCode = destOrgCode;
	}

	public String getIsModifyStr() {
		return isModifyStr;
	}

	public String getIsNessary() {
		return isNessary;
	}

	public String getIsVal() {
		return isVal;
	}

	public String getOrigOrgCode() {
		return origOrgCode;
	}

	public void setOrigOrgCode(String origOrgCode) {
		this.origOrgCode = origOrgCode;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getRemark() {
		return remark;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public String getUnusualNo() {
		return unusualNo;
	}

	public void setUnusualNo(String unusualNo) {
		this.unusualNo = unusualNo;
	}

	/**
	 * Set-only. The status is stored for serialization but cannot be read back through this class.
	 */
	public void setWayBillStatus(String wayBillStatus) {
		this.wayBillStatus = wayBillStatus;
	}

	public String getIsWrap() {
		return isWrap;
	}

	public void setIsWrap(String isWrap) {
		this.isWrap = isWrap;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public int getRcptPieces() {
		return rcptPieces;
	}

	public void setRcptPieces(int rcptPieces) {
		this.rcptPieces = rcptPieces;
	}

	/**
	 * Has no setter here, so unless filled by deserialization or reflection it stays 0.
	 */
	public int getUnldPieces() {
		return unldPieces;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getHasScanCount() {
		return hasScanCount;
	}

	public void setHasScanCount(int hasScanCount) {
		this.hasScanCount = hasScanCount;
	}

}
