/*
 * Reply for a whole request: an overall status, one RetValue per request record, and an error code
 * and message. A new Result has retStatus 0, which is not the success value 1, until it is set.
 */
package com.brilarix.express.common.entity;

import java.util.List;

/**
 * 服务器返回报文
 */
public class Result {
	// 返回状态 1成功
	private int retStatus;
	// 每条请求数据的返回值
	private List<RetValue> retValue;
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

	public List<RetValue> getRetValue() {
		return retValue;
	}

	public void setRetValue(List<RetValue> retValue) {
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
