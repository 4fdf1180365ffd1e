/*
 * Request body for a receive-status change; PopMenu fills all five string fields and posts it.
 * Getters return what the setters stored, and unset fields stay null.
 */
package com.brilarix.express.common.headline;

public class RecstatusChangeEntity {
	private   String operateSystem;
	private   String operateType;
	private   String PDANum;
	private   String businessArea;
	private   String creatorCode;
	public String getOperateSystem() {
		return operateSystem;
	}
	public void setOperateSystem(String operateSystem) {
		this.operateSystem = operateSystem;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getPDANum() {
		return PDANum;
	}
	/**
	 * The parameter differs from the field only in case, so the assignment needs no this.
	 */
	public void setPDANum(String pDANum) {
		PDANum = pDANum;
	}
	public String getBusinessArea() {
		return businessArea;
	}
	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}
	public String getCreatorCode() {
		return creatorCode;
	}
	public void setCreatorCode(String creatorCode) {
		this.creatorCode = creatorCode;
	}
}
