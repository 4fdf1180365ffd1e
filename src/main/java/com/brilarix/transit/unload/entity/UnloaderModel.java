/*
 * Pairs an unloader's user code with a flag. It is used as a list element in create-task requests
 * and results, and both fields can be read and written.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;

/**
 * 卸车人员(工号及标识)
 */
public class UnloaderModel implements Serializable {

	private static final long serialVersionUID = 4855051525050877522L;

	private String userCode;	// 工号
	private String flag;	// 标识

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
