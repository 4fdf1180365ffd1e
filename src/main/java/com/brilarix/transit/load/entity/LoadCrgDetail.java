/*
 * Cargo line of a load task as received from the server, read through getters alone and filled by
 * field-based mapping. Its 29 fields match the first 29 of LoadScanDBEntity by name and type, so
 * each value can be copied across one to one.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 装车任务货物明细(LOAD_03、LOAD_REF_EXP_LIST返回)
 */
public class LoadCrgDetail implements Serializable {

	private static final long serialVersionUID = 348806042928006766L;

	private String taskCode;	// 任务编号
	private String wblCode;	// 运单号
	private String cargoName;	// 货物名称
	private String transType;	// 运输性质
	private String acctDeptCode;	// 收货部门编码
	private String acctDeptName;	// 收货部门名称
	private String arrDeptCode;	// 到达部门编码
	private String arrDeptName;	// 到达部门名称
	/**
	 * Weight and volume are doubles and read 0.0 when the response leaves them out.
	 */
	private double weight;	// 重量
	private double volume;	// 体积
	/**
	 * JsonUtil parses this from yyyy-MM-dd HH:mm:ss text or from milliseconds.
	 */
	private Date inInvtTime;	// 入库时间
	private String chgStatus;	// 更改状态
	/**
	 * Flags such as isNessary, isVal and beJoinCar are strings, so they hold whatever text the
	 * server sends, not booleans.
	 */
	private String isNessary;	// 是否必走货
	private String remark;	// 备注
	private String packing;	// 包装
	private String isVal;	// 是否贵重物品
	private String beJoinCar;	// 是否合车
	/**
	 * Counts are ints and default to 0 when absent; loadPieces is kept separately from pieces.
	 */
	private int stockQty;	// 库存件数
	private int pieces;	// 件数
	private int loadPieces;	// 已装件数
	/**
	 * Each group of serial numbers arrives as one string, not a list.
	 */
	private String serialNoStr;	// 流水号
	private String unPackingStr;	// 未打包流水号
	private String valAreaSerNoStr;	// 贵重物品区流水号
	private String packAreaSerNoStr;	// 包装区流水号
	private String stationNumber;	// 站点编号
	private String isModifyStr;	// 是否更改
	private String custDistName;	// 客户分群
	private String freightPosition;	// 货区位置
	/**
	 * Last field shared with LoadScanDBEntity; the scan fields there come after it.
	 */
	private String beEWaybill;	// 是否电子运单

	public String getTaskCode() {
		return taskCode;
	}

	public String getWblCode() {
		return wblCode;
	}

	public String getCargoName() {
		return cargoName;
	}

	public String getTransType() {
		return transType;
	}

	public String getAcctDeptCode() {
		return acctDeptCode;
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

	public double getWeight() {
		return weight;
	}

	public double getVolume() {
		return volume;
	}

	public Date getInInvtTime() {
		return inInvtTime;
	}

	public String getChgStatus() {
		return chgStatus;
	}

	public String getIsNessary() {
		return isNessary;
	}

	public String getRemark() {
		return remark;
	}

	public String getPacking() {
		return packing;
	}

	public String getIsVal() {
		return isVal;
	}

	public String getBeJoinCar() {
		return beJoinCar;
	}

	public int getStockQty() {
		return stockQty;
	}

	public int getPieces() {
		return pieces;
	}

	public int getLoadPieces() {
		return loadPieces;
	}

	public String getSerialNoStr() {
		return serialNoStr;
	}

	public String getUnPackingStr() {
		return unPackingStr;
	}

	public String getValAreaSerNoStr() {
		return valAreaSerNoStr;
	}

	public String getPackAreaSerNoStr() {
		return packAreaSerNoStr;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	public String getIsModifyStr() {
		return isModifyStr;
	}

	public String getCustDistName() {
		return custDistName;
	}

	public String getFreightPosition() {
		return freightPosition;
	}

	public String getBeEWaybill() {
		return beEWaybill;
	}

}
