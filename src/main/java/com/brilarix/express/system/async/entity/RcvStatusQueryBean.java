/*
 * Holds one creator code string, exposed only through its getter and setter.
 */
package com.brilarix.express.system.async.entity;

public class RcvStatusQueryBean{

	private String creatorCode;

	public String getCreatorCode() {
		return creatorCode;
	}

	public void setCreatorCode(String creatorCode) {
		this.creatorCode = creatorCode;
	}
	
	
}
