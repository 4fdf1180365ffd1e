/*
 * Local record of a load task that combines the task's own data with the capacity figures named as
 * in CreateLoadTaskResult, so those values can be copied one to one.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 保存至本地的装车任务实体(T_PDAM_LOAD_TASK_LIST)
 */
public class CreateLoadTaskToDBEntity implements Serializable {

	private static final long serialVersionUID = 3595196524045423630L;

	private String taskCode;	// 任务编号
	private String createUser;	// 创建人
	private String truckCode;	// 车牌号
	private String platformCode;	// 月台号
	/**
	 * A plain string with no checks; setStatus stores any value as given.
	 */
	private String status;	// 状态
	private String loadType;	// 装车类型
	/**
	 * A single name here, while GetLoadTaskEntity keeps arrival names as a list.
	 */
	private String arrDeptName;	// 到达部门名称
	/**
	 * Read through getLoadNum but given no setter, so only field-level mapping can fill it;
	 * otherwise it stays null.
	 */
	private String loadNum;	// 实际装车数量
	/**
	 * The capacity and rate fields are doubles and default to 0.0.
	 */
	private double ratedLoad;	// 额定载重
	private double ratedVolume;	// 额定体积
	private double alartLoadRate;	// 装载率预警
	private double gravityLimit;	// 重量上限
	private double expressConvertParameter;	// 快递换算参数
	/**
	 * scanTime and userCodes can be set but have no getters here; only field mapping reads them.
	 */
	private Date scanTime;	// 操作时间
	private List<LoaderModel> userCodes;	// 装车人员

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoadType() {
		return loadType;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public String getArrDeptName() {
		return arrDeptName;
	}

	public void setArrDeptName(String arrDeptName) {
		this.arrDeptName = arrDeptName;
	}

	public String getLoadNum() {
		return loadNum;
	}

	public double getRatedLoad() {
		return ratedLoad;
	}

	public void setRatedLoad(double ratedLoad) {
		this.ratedLoad = ratedLoad;
	}

	public double getRatedVolume() {
		return ratedVolume;
	}

	public void setRatedVolume(double ratedVolume) {
		this.ratedVolume = ratedVolume;
	}

	public double getAlartLoadRate() {
		return alartLoadRate;
	}

	public void setAlartLoadRate(double alartLoadRate) {
		this.alartLoadRate = alartLoadRate;
	}

	public double getGravityLimit() {
		return gravityLimit;
	}

	public void setGravityLimit(double gravityLimit) {
		this.gravityLimit = gravityLimit;
	}

	public double getExpressConvertParameter() {
		return expressConvertParameter;
	}

	public void setExpressConvertParameter(double expressConvertParameter) {
		this.expressConvertParameter = expressConvertParameter;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	/**
	 * Keeps the caller's list object, so later changes to that list show here.
	 */
	public void setUserCodes(List<LoaderModel> userCodes) {
		this.userCodes = userCodes;
	}

}
