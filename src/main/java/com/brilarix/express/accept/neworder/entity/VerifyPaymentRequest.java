/*
 * Serializable request body holding a single lpCode string, written and read through its two
 * accessors.
 */
package com.brilarix.express.accept.neworder.entity;

import java.io.Serializable;

public class VerifyPaymentRequest implements Serializable{

	private static final long serialVersionUID = 6880111503899124124L;

	String lpCode;

	public String getLpCode() {
		return lpCode;
	}

	public void setLpCode(String lpCode) {
		this.lpCode = lpCode;
	}

}
