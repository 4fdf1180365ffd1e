/*
 * Reply for a file upload. It wraps a single RetValue rather than a list, and that value is null
 * until set.
 */
package com.brilarix.express.common.entity;

/**
 * 文件上传返回报文(只带一个返回值)
 */
public class UpFileResult {
	// 返回值
	private RetValue retValue;

	public RetValue getRetValue() {
		return retValue;
	}

	public void setRetValue(RetValue retValue) {
		this.retValue = retValue;
	}

}
