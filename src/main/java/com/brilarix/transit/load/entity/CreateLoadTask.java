/*
 * Request body for creating a load task. Callers fill it through setters alone, so it relies on a
 * field-based mapper such as JsonUtil to be written out.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 创建装车任务请求实体(LOAD_02)
 */
public class CreateLoadTask implements Serializable {

	private static final long serialVersionUID = 1315249526330943336L;

	private String taskCode;	// 任务编号
	private String truckCode;	// 车牌号
	private String platformCode;	// 月台号
	private String loadType;	// 装车类型
	private String crgType;	// 货物类型
	private String deptType;	// 部门类型
	private String transitGoodsType;	// 零担/随货
	/**
	 * A task can go to several arrival departments, so the codes travel as a list.
	 */
	private List<String> arrDeptCode;	// 到达部门编码
	/**
	 * Written by JsonUtil as yyyy-MM-dd HH:mm:ss in the device time zone.
	 */
	private Date scanTime;	// 操作时间
	private List<LoaderModel> userCodes;	// 装车人员

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public void setCrgType(String crgType) {
		this.crgType = crgType;
	}

	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}

	public void setTransitGoodsType(String transitGoodsType) {
		this.transitGoodsType = transitGoodsType;
	}

	public void setArrDeptCode(List<String> arrDeptCode) {
		this.arrDeptCode = arrDeptCode;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list show up in the
	 * request.
	 */
	public void setUserCodes(List<LoaderModel> userCodes) {
		this.userCodes = userCodes;
	}

}
