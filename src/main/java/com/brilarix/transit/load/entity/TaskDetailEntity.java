/*
 * Pairs a waybill code with a scanned flag. The flag starts false and the code starts null until
 * their setters are called.
 */
package com.brilarix.transit.load.entity;

/**
 * @Description: 任务明细
 */
public class TaskDetailEntity {
	/** 运单号 */
	private String waybillcode;
	/** 是否扫描*/
	private boolean isScan;

	public String getWaybillcode() {
		return waybillcode;
	}

	public void setWaybillcode(String waybillcode) {
		this.waybillcode = waybillcode;
	}

	public boolean isScan() {
		return isScan;
	}

	public void setScan(boolean isScan) {
		this.isScan = isScan;
	}
	
}
