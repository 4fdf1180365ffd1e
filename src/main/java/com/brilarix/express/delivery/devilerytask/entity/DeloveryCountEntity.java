/*
 * Serializable holder for the counts shown at the top of the delivery screen. It holds undelivered
 * waybills and labels, delivered waybills and labels, and the delivered freight total. Every value
 * is kept as a String, so callers must parse it before doing any arithmetic.
 */
package com.brilarix.express.delivery.devilerytask.entity;

import java.io.Serializable;

/**
 * @ClassName: 查询到派件界面上端name的计数实体类(未派件票数，未派件货签数，已派件票数，已派件货签数，已派件运费金额)
 *
 */
public class DeloveryCountEntity  implements Serializable{
	
	
	
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 未派件票数
	private String noDeryCount;
	// 未派件货签数
	private String noDeryLableCount;
	// 已派件票数
	private String deryCount;
	// 已派件货签数
	private String deryLableCount;
	// 已派件运费金额
	private String deryMoneyCount;
	
	
	public String getNoDeryCount() {
		return noDeryCount;
	}
	public void setNoDeryCount(String noDeryCount) {
		this.noDeryCount = noDeryCount;
	}
	public String getNoDeryLableCount() {
		return noDeryLableCount;
	}
	public void setNoDeryLableCount(String noDeryLableCount) {
		this.noDeryLableCount = noDeryLableCount;
	}
	public String getDeryCount() {
		return deryCount;
	}
	public void setDeryCount(String deryCount) {
		this.deryCount = deryCount;
	}
	public String getDeryLableCount() {
		return deryLableCount;
	}
	public void setDeryLableCount(String deryLableCount) {
		this.deryLableCount = deryLableCount;
	}
	public String getDeryMoneyCount() {
		return deryMoneyCount;
	}
	public void setDeryMoneyCount(String deryMoneyCount) {
		this.deryMoneyCount = deryMoneyCount;
	}
	

}
