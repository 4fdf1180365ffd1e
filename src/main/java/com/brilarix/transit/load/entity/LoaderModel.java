/*
 * Pairs a worker's user code with a flag; both are write-only here and reach readers through
 * serialization.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 装车人员(工号及标识)
 */
public class LoaderModel implements Serializable {

	private static final long serialVersionUID = 8852380287587554198L;

	private String flag;	// 标识
	private String userCode;	// 工号

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
