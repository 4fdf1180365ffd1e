/*
 * Scan-detail row for one waybill in a load task: the cargo fields of LoadCrgDetail plus the local
 * scan progress, with the scanned count, forced-scan flag, status, scanned label and express flag.
 * Every field has a plain getter and setter with no validation, so whatever is assigned is stored
 * and read back unchanged.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 装车扫描明细实体(T_PDA_LOAD_SCANDETAIL)
 */
public class LoadScanDBEntity implements Serializable {

	private static final long serialVersionUID = 4765020596436104119L;

	/**
	 * Task code and waybill number come first; the 27 cargo fields after them keep LoadCrgDetail's
	 * names and types, so values move across unchanged.
	 */
	private String taskCode;	// 任务编号
	private String wblCode;	// 运单号
	private String cargoName;	// 货物名称
	private String transType;	// 运输性质
	private String acctDeptCode;	// 收货部门编码
	private String acctDeptName;	// 收货部门名称
	private String arrDeptCode;	// 到达部门编码
	private String arrDeptName;	// 到达部门名称
	/**
	 * Doubles, so 0.0 can mean either unset or a real zero.
	 */
	private double weight;	// 重量
	private double volume;	// 体积
	private Date inInvtTime;	// 入库时间
	private String chgStatus;	// 更改状态
	private String isNessary;	// 是否必走货
	private String remark;	// 备注
	private String packing;	// 包装
	private String isVal;	// 是否贵重物品
	private String beJoinCar;	// 是否合车
	/**
	 * stockQty, pieces and loadPieces are ints that default to 0, while scanNum below is a string,
	 * so comparing scanned count with pieces needs a parse.
	 */
	private int stockQty;	// 库存件数
	private int pieces;	// 件数
	private int loadPieces;	// 已装件数
	/**
	 * The serial-number strings are kept exactly as received.
	 */
	private String serialNoStr;	// 流水号
	private String unPackingStr;	// 未打包流水号
	private String valAreaSerNoStr;	// 贵重物品区流水号
	private String packAreaSerNoStr;	// 包装区流水号
	private String stationNumber;	// 站点编号
	private String isModifyStr;	// 是否更改
	private String custDistName;	// 客户分群
	private String freightPosition;	// 货区位置
	private String beEWaybill;	// 是否电子运单
	/**
	 * Text, not a number, and null until setScanNum is called.
	 */
	private String scanNum;	// 已扫描件数
	private String isStrongScan;	// 是否强扫(Y/N)
	/**
	 * Any string is accepted; the three states named beside it are not enforced here.
	 */
	private String status;	// 扫描状态(未扫描/扫描中/已扫描)
	private String labelCode;	// 已扫标签号(a/b)
	private String isExpress;	// 是否快递(Y/N)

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

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAcctDeptCode() {
		return acctDeptCode;
	}

	public void setAcctDeptCode(String acctDeptCode) {
		this.acctDeptCode = acctDeptCode;
	}

	public String getAcctDeptName() {
		return acctDeptName;
	}

	public void setAcctDeptName(String acctDeptName) {
		this.acctDeptName = acctDeptName;
	}

	public String getArrDeptCode() {
		return arrDeptCode;
	}

	public void setArrDeptCode(String arrDeptCode) {
		this.arrDeptCode = arrDeptCode;
	}

	public String getArrDeptName() {
		return arrDeptName;
	}

	public void setArrDeptName(String arrDeptName) {
		this.arrDeptName = arrDeptName;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public Date getInInvtTime() {
		return inInvtTime;
	}

	/**
	 * Keeps the caller's Date object, so changing that object later changes this row too.
	 */
	public void setInInvtTime(Date inInvtTime) {
		this.inInvtTime = inInvtTime;
	}

	public String getChgStatus() {
		return chgStatus;
	}

	public void setChgStatus(String chgStatus) {
		this.chgStatus = chgStatus;
	}

	public String getIsNessary() {
		return isNessary;
	}

	public void setIsNessary(String isNessary) {
		this.isNessary = isNessary;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getIsVal() {
		return isVal;
	}

	public void setIsVal(String isVal) {
		this.isVal = isVal;
	}

	public String getBeJoinCar() {
		return beJoinCar;
	}

	public void setBeJoinCar(String beJoinCar) {
		this.beJoinCar = beJoinCar;
	}

	public int getStockQty() {
		return stockQty;
	}

	public void setStockQty(int stockQty) {
		this.stockQty = stockQty;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public int getLoadPieces() {
		return loadPieces;
	}

	public void setLoadPieces(int loadPieces) {
		this.loadPieces = loadPieces;
	}

	public String getSerialNoStr() {
		return serialNoStr;
	}

	public void setSerialNoStr(String serialNoStr) {
		this.serialNoStr = serialNoStr;
	}

	public String getUnPackingStr() {
		return unPackingStr;
	}

	public void setUnPackingStr(String unPackingStr) {
		this.unPackingStr = unPackingStr;
	}

	public String getValAreaSerNoStr() {
		return valAreaSerNoStr;
	}

	public void setValAreaSerNoStr(String valAreaSerNoStr) {
		this.valAreaSerNoStr = valAreaSerNoStr;
	}

	public String getPackAreaSerNoStr() {
		return packAreaSerNoStr;
	}

	public void setPackAreaSerNoStr(String packAreaSerNoStr) {
		this.packAreaSerNoStr = packAreaSerNoStr;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public String getIsModifyStr() {
		return isModifyStr;
	}

	public void setIsModifyStr(String isModifyStr) {
		this.isModifyStr = isModifyStr;
	}

	public String getCustDistName() {
		return custDistName;
	}

	public void setCustDistName(String custDistName) {
		this.custDistName = custDistName;
	}

	public String getFreightPosition() {
		return freightPosition;
	}

	public void setFreightPosition(String freightPosition) {
		this.freightPosition = freightPosition;
	}

	public String getBeEWaybill() {
		return beEWaybill;
	}

	public void setBeEWaybill(String beEWaybill) {
		this.beEWaybill = beEWaybill;
	}

	public String getScanNum() {
		return scanNum;
	}

	/**
	 * No parsing or range check, so a non-numeric value is stored as given.
	 */
	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}

	public String getIsStrongScan() {
		return isStrongScan;
	}

	/**
	 * Nothing checks for Y or N; any string, including null, is kept.
	 */
	public void setIsStrongScan(String isStrongScan) {
		this.isStrongScan = isStrongScan;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Replaces the status without checking the current value, so any transition is allowed.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getLabelCode() {
		return labelCode;
	}

	/**
	 * Overwrites the previous label; a second scan does not append to it.
	 */
	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getIsExpress() {
		return isExpress;
	}

	/**
	 * Like the other flags, stored unchecked; null is allowed.
	 */
	public void setIsExpress(String isExpress) {
		this.isExpress = isExpress;
	}

}
