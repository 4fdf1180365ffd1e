package com.brilarix.express.system.async.entity;

import java.io.Serializable;

/**
 * 异步数据Entity
 * 
 * */
public class AsyncDataEntity implements Serializable {

	/**
	 * Keep this value fixed so that previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -2354956770904210956L;

	// 主键id
	private String id;
	// json数据
	private String jsonStr;
	// 异步任务状态 1 等待 2 执行中 3 完成 4 异常
	private int asyncState;
	// 创建时间
	private String createTime;
	// 异步任务执行时间
	private String asyncTime;
	// 异步任务完成时间
	private String finishTime;
	// 异步任务执行次数
	private int asyncCount;
	// 异步任务异常重传时间
	private String reSendTime;
	// 异步上传操作类型
	private String operType;
	//任务号
	private String taskCode;
	//运单号
	private String wblCode;
	// 错误原因
	private String abnReason;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the jsonStr
	 */
	public String getJsonStr() {
		return jsonStr;
	}

	/**
	 * @param jsonStr
	 *            the jsonStr to set
	 */
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	/**
	 * @return the asyncState
	 */
	public int getAsyncState() {
		return asyncState;
	}

	/**
	 * @param asyncState
	 *            the asyncState to set
	 */
	public void setAsyncState(int asyncState) {
		// Expected to hold one of the AsyncConstants states. Every save method in the tasks starts
		// a row at ASYNC_STATUE_WAIT with asyncCount 0.
		this.asyncState = asyncState;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		// All timestamps are strings produced by DateUtils.convertDateToString, not Date objects.
		this.createTime = createTime;
	}

	/**
	 * @return the asyncTime
	 */
	public String getAsyncTime() {
		return asyncTime;
	}

	/**
	 * @param asyncTime
	 *            the asyncTime to set
	 */
	public void setAsyncTime(String asyncTime) {
		this.asyncTime = asyncTime;
	}

	/**
	 * @return the finishTime
	 */
	public String getFinishTime() {
		return finishTime;
	}

	/**
	 * @param finishTime
	 *            the finishTime to set
	 */
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	/**
	 * @return the asyncCount
	 */
	public int getAsyncCount() {
		return asyncCount;
	}

	/**
	 * @param asyncCount
	 *            the asyncCount to set
	 */
	public void setAsyncCount(int asyncCount) {
		this.asyncCount = asyncCount;
	}

	/**
	 * @return the reSendTime
	 */
	public String getReSendTime() {
		return reSendTime;
	}

	/**
	 * @param reSendTime
	 *            the reSendTime to set
	 */
	public void setReSendTime(String reSendTime) {
		this.reSendTime = reSendTime;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	/**
	 * Only the scan-barcode save overloads fill taskCode, and only the scan task's overload fills
	 * wblCode. Other save paths leave them null.
	 */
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

	public String getAbnReason() {
		return abnReason;
	}

	/**
	 * A queued scan row starts with a placeholder reason. Failed scan uploads store the server or
	 * exception message here.
	 */
	public void setAbnReason(String abnReason) {
		this.abnReason = abnReason;
	}
}
