/*
 * Holds one tracking record of a shipment, pairing the time an operation happened with the text
 * describing the cargo status, as a serializable bean with plain getters and setters.
 */
package com.brilarix.express.synthesize.goodstrack.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 货物跟踪记录：操作时间及货物状态
 */
public class TraceInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 操作时间 */
	private Date operTime;
	/** 货物状态描述 */
	private String crgStatus;

	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}

	public String getCrgStatus() {
		return crgStatus;
	}

	public void setCrgStatus(String crgStatus) {
		this.crgStatus = crgStatus;
	}
}
