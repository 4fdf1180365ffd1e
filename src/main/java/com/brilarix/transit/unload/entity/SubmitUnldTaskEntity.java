/*
 * Submits an unload task with device, time, operator, team and force flag. The class has getters
 * only, so its instances get their values by deserialization or reflection, not by setter calls.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 提交卸车任务实体(T_PDA_SUBMIT_UNLOAD)
 */
public class SubmitUnldTaskEntity implements Serializable {

	private static final long serialVersionUID = 7138772851610222958L;

	private String pdaCode;	// 设备编号
	private Date scanTime;	// 操作时间
	private String userCode;	// 工号
	private String taskCode;	// 任务编号
	private List<String> userCodes;	// 卸车人员工号
	/**
	 * A String here, while UnloadScanSubmitEntity keeps the same idea as an int 0/1.
	 */
	private String isForceSmt;	// 是否强制提交

	public String getPdaCode() {
		return pdaCode;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public List<String> getUserCodes() {
		return userCodes;
	}

	public String getIsForceSmt() {
		return isForceSmt;
	}

}
