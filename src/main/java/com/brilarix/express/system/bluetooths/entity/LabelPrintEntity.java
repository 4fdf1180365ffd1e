/*
 * Plain holder for one printed label, filled through setters and read back through getters, with
 * no logic in between. Every field is a String, so counts and codes arrive already formatted, and
 * the route storage areas are a list of GoodsAreaEntity.
 */
package com.brilarix.express.system.bluetooths.entity;

import java.util.List;

/**
 * 标签打印内容
 */
public class LabelPrintEntity {

	// 运单号
	private String wblCode;
	// 条码:运单号+流水号+目的站编号
	private String barcode;
	// 件数,打印时为"序号/总件数"
	private String pieces;
	// 送货标记【送】
	private String send;
	// 运输方式
	private String transType;
	// 目的站简称
	private String destinationName;
	// 收件员工号
	private String userCode;
	// 目的外场
	private String destTransCenterName;
	// 出发城市
	private String departmentCityName;
	// 目的站编号
	private String destStationNumber;
	// 货物类型
	private String goodsType;
	// 流水号
	private String seriCode;
	// 版本
	private String version;
	// 分流系统标记
	private String isFossFlag;
	// 路由货区
	private List<GoodsAreaEntity> goodsAreas;

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	/**
	 * Stored exactly as given. Nothing here joins the waybill number, serial code and station
	 * number, so the caller must build the barcode text before setting it.
	 */
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * The caller builds this text; for the second of five pieces it is "2/5".
	 */
	public String getPieces() {
		return pieces;
	}

	public void setPieces(String pieces) {
		this.pieces = pieces;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getDestTransCenterName() {
		return destTransCenterName;
	}

	public void setDestTransCenterName(String destTransCenterName) {
		this.destTransCenterName = destTransCenterName;
	}

	public String getDepartmentCityName() {
		return departmentCityName;
	}

	public void setDepartmentCityName(String departmentCityName) {
		this.departmentCityName = departmentCityName;
	}

	public String getDestStationNumber() {
		return destStationNumber;
	}

	public void setDestStationNumber(String destStationNumber) {
		this.destStationNumber = destStationNumber;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getSeriCode() {
		return seriCode;
	}

	public void setSeriCode(String seriCode) {
		this.seriCode = seriCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The flag is text, not a boolean, so callers compare it as a string.
	 */
	public String getIsFossFlag() {
		return isFossFlag;
	}

	public void setIsFossFlag(String isFossFlag) {
		this.isFossFlag = isFossFlag;
	}

	public List<GoodsAreaEntity> getGoodsAreas() {
		return goodsAreas;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show on
	 * the label; the field stays null until this is called.
	 */
	public void setGoodsAreas(List<GoodsAreaEntity> goodsAreas) {
		this.goodsAreas = goodsAreas;
	}
}
