/*
 * Describes one package row returned by the package-list refresh, with cargo, department,
 * serial-number and status data. The class has getters only and no setters or value constructor.
 * Inside Java its fields can therefore be filled only by means that write private fields directly,
 * such as deserialization or reflection.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 转包列表返回实体(LOAD_REF_PACK_LIST)
 */
public class RfshLoadPackageResEntity implements Serializable {

	private static final long serialVersionUID = 8065665786651714180L;

	private String taskCode;	// 任务编号
	private String transType;	// 运输性质
	private String remark;	// 备注
	private String serialNo;	// 流水号
	/**
	 * Weight and volume arrive as text, so callers must parse them. A null or blank value fails
	 * Double.parseDouble with an exception.
	 */
	private String volume;	// 体积
	private String weight;	// 重量
	private String wblCode;	// 包号
	/**
	 * Pieces, stockQty and loadPieces are separate counts, all kept as strings, and no relation
	 * between them is enforced here.
	 */
	private String pieces;	// 件数
	private String cargoName;	// 货物名称
	private String beJoinCar;	// 是否合车
	private String stockQty;	// 库存件数
	private String acctDeptName;	// 收货部门名称
	private String arrDeptName;	// 到达部门名称
	private String arrDeptCode;	// 到达部门编码
	private String packing;	// 包装
	private String beEWaybill;	// 是否电子运单
	/**
	 * A time kept as text rather than Date. Its format is whatever the sender supplied.
	 */
	private String inInvtTime;	// 入库时间
	private String isVal;	// 是否贵重物品
	/**
	 * These "Str" fields hold several serial numbers in one string. No separator is defined in
	 * this class, so splitting them depends on the producer's format.
	 */
	private String serialNoStr;	// 流水号串
	private String unPackingStr;	// 未打包流水号
	private String isModifyStr;	// 是否更改
	private String custDistName;	// 客户分群
	private String acctDeptCode;	// 收货部门编码
	/**
	 * The field name is spelled isNessary, and its getter getIsNessary uses the same spelling. Any
	 * mapping by name must match that spelling exactly.
	 */
	private String isNessary;	// 是否必走货
	private String chgStatus;	// 更改状态
	private String loadPieces;	// 已装件数
	private String valAreaSerNoStr;	// 贵重物品区流水号
	private String packAreaSerNoStr;	// 包装区流水号
	private String freightPosition;	// 货区位置

	public String getTaskCode() {
		return taskCode;
	}

	public String getTransType() {
		return transType;
	}

	public String getRemark() {
		return remark;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getVolume() {
		return volume;
	}

	public String getWeight() {
		return weight;
	}

	public String getWblCode() {
		return wblCode;
	}

	public String getPieces() {
		return pieces;
	}

	public String getCargoName() {
		return cargoName;
	}

	public String getBeJoinCar() {
		return beJoinCar;
	}

	public String getStockQty() {
		return stockQty;
	}

	public String getAcctDeptName() {
		return acctDeptName;
	}

	public String getArrDeptName() {
		return arrDeptName;
	}

	public String getArrDeptCode() {
		return arrDeptCode;
	}

	public String getPacking() {
		return packing;
	}

	public String getBeEWaybill() {
		return beEWaybill;
	}

	public String getInInvtTime() {
		return inInvtTime;
	}

	public String getIsVal() {
		return isVal;
	}

	public String getSerialNoStr() {
		return serialNoStr;
	}

	public String getUnPackingStr() {
		return unPackingStr;
	}

	public String getIsModifyStr() {
		return isModifyStr;
	}

	public String getCustDistName() {
		return custDistName;
	}

	public String getAcctDeptCode() {
		return acctDeptCode;
	}

	public String getIsNessary() {
		return isNessary;
	}

	public String getChgStatus() {
		return chgStatus;
	}

	public String getLoadPieces() {
		return loadPieces;
	}

	public String getValAreaSerNoStr() {
		return valAreaSerNoStr;
	}

	public String getPackAreaSerNoStr() {
		return packAreaSerNoStr;
	}

	public String getFreightPosition() {
		return freightPosition;
	}

}
