/*
 * Builds the message from the code once, in the constructor; getErrCode returns the code itself
 * for callers that branch on it.
 */
package com.ixvazo.mpossdk.exception;

/**
 * Error of the reader SDK. The code is one of the SDK's own ("02", "04", "09", "13", "99") or the
 * two-character response code the reader sent; the message is its Chinese text.
 */
public class SDKException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errCode;

	public SDKException(String errCode) {
		super(describe(errCode));
		this.errCode = errCode;
	}

	public String getErrCode() {
		return errCode;
	}

	private static String describe(String code) {
		if ("02".equals(code)) {
			return "参数错误";
		} else if ("04".equals(code)) {
			return "参数为空";
		} else if ("09".equals(code)) {
			return "操作已取消";
		} else if ("13".equals(code)) {
			return "IC卡交易失败";
		} else if ("99".equals(code)) {
			// PayService looks for this text to offer the device list again.
			return "通讯异常";
		}
		// Any other code falls through to here; e.g. "51" gives 设备返回错误(51), and a null code shows
		// as null.
		return "设备返回错误(" + code + ")";
	}
}
