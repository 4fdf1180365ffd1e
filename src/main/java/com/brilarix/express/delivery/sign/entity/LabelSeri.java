/*
 * Serializable holder for the print state of one label: arrival code, sign status, sign situation
 * and the serial number, which is kept in goodShorts. Its accessors pass strings through
 * unchanged.
 */
package com.brilarix.express.delivery.sign.entity;

import java.io.Serializable;

/**
 * 标签打印状况的实体
 */
public class LabelSeri implements Serializable{

	private static final long serialVersionUID = 1189649988157707841L;
	
	private String labelCode ;//到达编号
	private String signStatus ; //签收状态
	private String signSituation ;//签收状况
	private String goodShorts ;//流水号
	
	
	/**
	 * The serial number is exposed under the goodShorts name, so callers must use this accessor
	 * pair to reach it.
	 */
	public String getGoodShorts() {
		return goodShorts;
	}
	public void setGoodShorts(String goodShorts) {
		this.goodShorts = goodShorts;
	}
	public String getLabelCode() {
		return labelCode;
	}
	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}
	public String getSignStatus() {
		return signStatus;
	}
	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
	public String getSignSituation() {
		return signSituation;
	}
	public void setSignSituation(String signSituation) {
		this.signSituation = signSituation;
	}
	
	
}
