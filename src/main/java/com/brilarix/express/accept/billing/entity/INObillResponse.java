/*
 * Serializable pair of strings, a returned message and a returned number, with plain getters and
 * setters and no checks. Both stay null until set.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 混零开单返回的值
 *
 */
public class INObillResponse implements Serializable {
	
	/**
	 * Explicit serial id keeps serialized forms compatible while it is unchanged.
	 */
	private static final long serialVersionUID = 4174489295233102552L;
    private String errMsg;//返回的信息
    private String shuntSystem; //254后透回的单号

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getShuntSystem() {
		return shuntSystem;
	}

	public void setShuntSystem(String shuntSystem) {
		this.shuntSystem = shuntSystem;
	}
	
    
}
