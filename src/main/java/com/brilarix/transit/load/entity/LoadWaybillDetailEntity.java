/*
 * Carries one waybill row of a load task: waybill code, delivery type, the billed-or-stock count,
 * scan count and scan type. All of them are kept as plain strings, and one constructor call fills
 * them all.
 */
package com.brilarix.transit.load.entity;

/**
 * @Description: 装车任务订单明细
 */
public class LoadWaybillDetailEntity {
	/** 服务单号 */
	String waybillCode;
	/** 派送类型 */
	String deliveryType;
	/** 开单数/库存数 */
	String openwaillorStocknum;
	/** 扫描数 */
	String scanNum;
	/** 扫描类型 */
	String scanType;

	/**
	 * Every field is assigned here in parameter order. The counts arrive as strings, so any
	 * arithmetic on them has to parse them first.
	 */
	public LoadWaybillDetailEntity(String waybillCode, String deliveryType,
 String openwaillorStocknum,
			String scanNum, String scanType) {
		this.waybillCode = waybillCode;
		this.deliveryType = deliveryType;
		this.openwaillorStocknum = openwaillorStocknum;
		this.scanNum = scanNum;
		this.scanType = scanType;
	}

	public String getWaybillCode() {
		return waybillCode;
	}

	public void setWaybillCode(String waybillCode) {
		this.waybillCode = waybillCode;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getOpenwaillorStocknum() {
		return openwaillorStocknum;
	}

	public void setOpenwaillorStocknum(String openwaillorStocknum) {
		this.openwaillorStocknum = openwaillorStocknum;
	}

	public String getScanNum() {
		return scanNum;
	}

	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}

	public String getScanType() {
		return scanType;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}
	
}
