/*
 * Serializable request that names the scan to revoke by its task, waybill and label codes. The
 * class does no checks, so whoever builds it must fill all three for the stored scan to be found.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * A revoke request for one label of a load task, checked against T_PDAM_ELEANDLOAD_SCANMSG.
 */
public class RevokeScanReqEntity implements Serializable {

	private static final long serialVersionUID = 3120064639642359190L;

	private String taskCode;// 任务编号
	private String wblCode;// 运单号
	private String labelCode;// 标签流水号

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

}
