/*
 * Reply for a single request record, with its own status, error code and message. retValue is
 * typed Object, so callers must cast or convert it according to how it was filled.
 */
package com.brilarix.express.common.entity;

/**
 * 单条请求数据的返回值
 */
public class RetValue {
	// 返回状态 1成功
	private int retStatus;
	// 返回内容
	private Object retValue;
	// 错误编码
	private String errCode;
	// 错误信息
	private String errMsg;

	public int getRetStatus() {
		return retStatus;
	}

	public void setRetStatus(int retStatus) {
		this.retStatus = retStatus;
	}

	public Object getRetValue() {
		return retValue;
	}

	public void setRetValue(Object retValue) {
		this.retValue = retValue;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
