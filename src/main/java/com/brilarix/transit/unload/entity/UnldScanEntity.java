/*
 * Extends the base scan data with bill, route and cargo fields for an unload scan request. All
 * added fields are set-only and travel as object state through serialization.
 */
package com.brilarix.transit.unload.entity;

/**
 * 卸车扫描请求实体(UNLD_05)
 */
public class UnldScanEntity extends ScanMsgEntity {

	private static final long serialVersionUID = 348806042928006766L;

	/**
	 * The destination department code exists only in this request; the undo-scan request has no
	 * such field.
	 */
	private String reachOrgCode;	// 到达部门编码
	private String ifPackage;	// 是否包
	private String bePartial;	// 是否分批
	private String billNo;	// 单据编号
	private String cargoName;	// 货物名称
	private String destOrgCode;	// 目的部门编码
	private String origOrgCode;	// 始发部门编码
	private String packing;	// 包装
	private String transType;	// 运输性质
	private String wayBillStatus;	// 运单状态
	/**
	 * Defaults to 0 when not set, the same as zero handed-over pieces.
	 */
	private int rcptPieces;	// 交接件数
	/**
	 * Volume is a String here, while weight is a double. In UnloadCancelScanEntity both are
	 * doubles, so values cannot be copied between the two classes without conversion.
	 */
	private String volume;	// 单件体积
	private double weight;	// 单件重量

	public void setReachOrgCode(String reachOrgCode) {
		this.reachOrgCode = reachOrgCode;
	}

	public void setIfPackage(String ifPackage) {
		this.ifPackage = ifPackage;
	}

	public void setBePartial(String bePartial) {
		this.bePartial = bePartial;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public void setDestOrgCode(String destOrgCode) {
		this.destOrgCode = destOrgCode;
	}

	public void setOrigOrgCode(String origOrgCode) {
		this.origOrgCode = origOrgCode;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setWayBillStatus(String wayBillStatus) {
		this.wayBillStatus = wayBillStatus;
	}

	public void setRcptPieces(int rcptPieces) {
		this.rcptPieces = rcptPieces;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}
