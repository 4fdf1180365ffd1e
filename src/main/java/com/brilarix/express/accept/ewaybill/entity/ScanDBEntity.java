/*
 * Holds one summary row per scan task as read from local scan storage: the task code, the upload
 * and print status flags, ticket and piece counts, and a selection flag for list screens.
 * ScanLoadService returns lists of these, queried by user code.
 */
package com.brilarix.express.accept.ewaybill.entity;

public class ScanDBEntity {
	private String taskCode;

	/**
	 * Kept as the string "0" or "1" rather than a boolean, so comparisons must use string
	 * equality.
	 */
	private String exeStatus;// 数据是否上传成功 0:未上传/失败 1：成功

	private int tickets;// 单据数量

	private int pieces;// 单据件数

	private boolean isSelected;// 是否被选中

	private String isPrint;// 是否已经打印 0：未打印 1：已打印

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getExeStatus() {
		return exeStatus;
	}

	public void setExeStatus(String exeStatus) {
		this.exeStatus = exeStatus;
	}

	public int getTickets() {
		return tickets;
	}

	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getIsPrint() {
		return isPrint;
	}

	public void setIsPrint(String isPrint) {
		this.isPrint = isPrint;
	}

}
