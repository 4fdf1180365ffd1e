/*
 * Serializable request that carries its own id together with the task number and vehicle code
 * being handed over. The id identifies the request itself and is separate from taskCode; the class
 * never generates it, so the sender must set it.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * ACCT_46 request body: hand a finished scan task over to the sales department.
 */
public class ScanHandlerOverEntity implements Serializable {

	private static final long serialVersionUID = -3521289658049934810L;

	private String id;// 唯一标识
	private String taskCode;// 任务编号
	private String truckCode;// 车辆编号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

}
