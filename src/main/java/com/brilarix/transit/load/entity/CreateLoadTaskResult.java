/*
 * Response to task creation, read through getters alone and filled by field-based mapping. The
 * capacity figures share names and types with CreateLoadTaskToDBEntity.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 创建装车任务返回实体(LOAD_02)
 */
public class CreateLoadTaskResult implements Serializable {

	private static final long serialVersionUID = 5786999761925215857L;

	private String taskCode;	// 任务编号
	private String createUser;	// 创建人
	/**
	 * The doubles read 0.0 when the response leaves a value out.
	 */
	private double ratedLoad;	// 额定载重
	private double ratedVolume;	// 额定体积
	private double alartLoadRate;	// 装载率预警
	private double gravityLimit;	// 重量上限
	private double expressConvertParameter;	// 快递换算参数

	public String getTaskCode() {
		return taskCode;
	}

	public String getCreateUser() {
		return createUser;
	}

	public double getRatedLoad() {
		return ratedLoad;
	}

	public double getRatedVolume() {
		return ratedVolume;
	}

	public double getAlartLoadRate() {
		return alartLoadRate;
	}

	public double getGravityLimit() {
		return gravityLimit;
	}

	public double getExpressConvertParameter() {
		return expressConvertParameter;
	}

}
