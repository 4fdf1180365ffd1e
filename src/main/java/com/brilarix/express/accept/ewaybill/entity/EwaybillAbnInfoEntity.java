/*
 * Holds one failed upload record: its row key, waybill and task numbers, the failure reason and
 * the operation type, all as strings. It is not Serializable, so unlike the request entities it
 * can't be passed as a Serializable extra.
 */
package com.brilarix.express.accept.ewaybill.entity;

/**
 * A failed ACCT_39/ACCT_44 upload row of T_PDAM_ASYNCSCANDATA (asyncstate 4).
 */
public class EwaybillAbnInfoEntity {

	private String id;// 主键
	private String wblCode;// 运单号
	private String taskCode;// 任务编号
	private String abnInfo;// 异常原因
	private String opertype;// 操作类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getAbnInfo() {
		return abnInfo;
	}

	public void setAbnInfo(String abnInfo) {
		this.abnInfo = abnInfo;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

}
