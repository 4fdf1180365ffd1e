/*
 * Holds three per-bill counters for the unload screen: pieces to unload, pieces scanned and bills
 * scanned. Each is a plain int with a getter and setter and no checks, so every counter starts at
 * zero and may be set to any value, negative included.
 */
package com.brilarix.transit.unload.entity;

import java.io.Serializable;

/**
 * 
 *
 * 用于封装卸车界面数字信息
 * @class UnloadDigitEntity.java
 *
 */
public class UnloadDigitEntity implements Serializable {

	private static final long serialVersionUID = -4286911598732992838L;
	
	private int totalTaskPieces;  //一票单应卸件数
	
	private int totalUnldTaskPieces; //一票单扫描件数
	
	private int totalUnldTaskCount; //一票单扫描票数

	public int getTotalTaskPieces() {
		return totalTaskPieces;
	}

	public void setTotalTaskPieces(int totalTaskPieces) {
		this.totalTaskPieces = totalTaskPieces;
	}

	public int getTotalUnldTaskPieces() {
		return totalUnldTaskPieces;
	}

	public void setTotalUnldTaskPieces(int totalUnldTaskPieces) {
		this.totalUnldTaskPieces = totalUnldTaskPieces;
	}

	public int getTotalUnldTaskCount() {
		return totalUnldTaskCount;
	}

	public void setTotalUnldTaskCount(int totalUnldTaskCount) {
		this.totalUnldTaskCount = totalUnldTaskCount;
	}
	
}
