/*
 * Serializable request body shared by two finish operations, each of which fills only its own
 * fields. Fields a call leaves unset stay null; whether they appear in the JSON then depends on
 * the encoder. The class does no checks, so the caller must fill the fields its operation needs.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * Request body of ACCT_40 (finish a scan task: taskCode, revenueCode, revenueName) and of
 * ACCT_43 (finish a load task: taskCode, truckCode).
 */
public class EwaybillFinishAcceptEntity implements Serializable {

	private static final long serialVersionUID = -172237242060633201L;

	private String taskCode;// 任务编号
	private String truckCode;// 车牌号
	private String revenueCode;// 营业部编码
	private String revenueName;// 营业部名称

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public String getRevenueCode() {
		return revenueCode;
	}

	public void setRevenueCode(String revenueCode) {
		this.revenueCode = revenueCode;
	}

	public String getRevenueName() {
		return revenueName;
	}

	public void setRevenueName(String revenueName) {
		this.revenueName = revenueName;
	}

}
