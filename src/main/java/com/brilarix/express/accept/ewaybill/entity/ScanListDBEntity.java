/*
 * Holds one scan of a scan task for display: task number, waybill number, label code and weight,
 * all as strings. EwaybillScanListAdapter reads wblCode, labelCode and weight; taskCode is carried
 * but never shown.
 */
package com.brilarix.express.accept.ewaybill.entity;

/**
 * One scan row of a type-1 (e-waybill scan) task, read from T_PDAM_ELEANDLOAD_SCANMSG
 * by EwaybillScanDao and shown by EwaybillScanListAdapter.
 */
public class ScanListDBEntity {

	private String taskCode;// 任务编号
	private String wblCode;// 运单号
	private String labelCode;// 标签号
	private String weight;// 重量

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

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
