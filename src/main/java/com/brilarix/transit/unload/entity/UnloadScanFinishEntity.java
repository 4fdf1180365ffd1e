package com.brilarix.transit.unload.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 卸车完成信息接收实体
 *
 * 
 * @class UnloadScanFinishEntity.java
 *
 */
public class UnloadScanFinishEntity implements Serializable {

	private static final long serialVersionUID = 73031139318998727L;

	/**
	 * Held separately from scanPieces, the client-side figure. Both default to 0 when unset, so a
	 * zero cannot signal a missing value.
	 */
	private int caclScanPieces;  //按票计算的扫描件数
	
	private String id;         
	
	private int scanFlag;
	
	private int scanPieces;		//本次扫描件数客户端计算
	
	private Date scanTime;       //本次操作时间
	
	private String taskCode;   //卸车任务主键

	private int totalVotes;    //本次卸车货物总票数

	/**
	 * 获取caclScanPieces属性值
	 *
	 * @return caclScanPieces
	 */
	public int getCaclScanPieces() {
		return caclScanPieces;
	}

	/**
	 *  设置caclScanPieces
	 *
	 * @param caclScanPieces
	 *            设置成参数指定的caclScanPieces
	 */
	public void setCaclScanPieces(int caclScanPieces) {
		this.caclScanPieces = caclScanPieces;
	}

	/**
	 * 获取id属性值
	 *
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 *  设置id
	 *
	 * @param id
	 *            设置成参数指定的id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取scanFlag属性值
	 *
	 * @return scanFlag
	 */
	public int getScanFlag() {
		return scanFlag;
	}

	/**
	 *  设置scanFlag
	 *
	 * @param scanFlag
	 *            设置成参数指定的scanFlag
	 */
	public void setScanFlag(int scanFlag) {
		this.scanFlag = scanFlag;
	}

	/**
	 * 获取scanPieces属性值
	 *
	 * @return scanPieces
	 */
	public int getScanPieces() {
		return scanPieces;
	}

	/**
	 *  设置scanPieces
	 *
	 * @param scanPieces
	 *            设置成参数指定的scanPieces
	 */
	public void setScanPieces(int scanPieces) {
		this.scanPieces = scanPieces;
	}

	/**
	 * 获取scanTime属性值
	 *
	 * @return scanTime
	 */
	public Date getScanTime() {
		// Returns the stored Date itself, not a copy, so changing it on the caller's side changes
		// this entity too.
		return scanTime;
	}

	/**
	 *  设置scanTime
	 *
	 * @param scanTime
	 *            设置成参数指定的scanTime
	 */
	public void setScanTime(Date scanTime) {
		// Keeps the caller's Date reference, so a later change to that object shows up here. Null
		// is accepted.
		this.scanTime = scanTime;
	}

	/**
	 * 获取taskCode属性值
	 *
	 * @return taskCode
	 */
	public String getTaskCode() {
		return taskCode;
	}

	/**
	 *  设置taskCode
	 *
	 * @param taskCode
	 *            设置成参数指定的taskCode
	 */
	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * 获取totalVotes属性值
	 *
	 * @return totalVotes
	 */
	public int getTotalVotes() {
		return totalVotes;
	}

	/**
	 *  设置totalVotes
	 *
	 * @param totalVotes
	 *            设置成参数指定的totalVotes
	 */
	public void setTotalVotes(int totalVotes) {
		this.totalVotes = totalVotes;
	}


	
}
