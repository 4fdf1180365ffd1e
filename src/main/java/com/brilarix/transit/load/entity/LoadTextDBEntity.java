/*
 * Holds one task's scan progress and load totals as ready-to-show strings, read and written
 * through plain getters and setters.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;

/**
 * 装车扫描统计实体(T_PDA_LOAD_TEXTVIEW)
 */
public class LoadTextDBEntity implements Serializable {

	private static final long serialVersionUID = 1217967004909616184L;

	private String taskCode;	// 任务编号
	/**
	 * Preformatted text joining two numbers with a slash, for example "3/10" for 3 pieces scanned
	 * out of 10. Nothing here parses it or keeps the two numbers consistent.
	 */
	private String hasScan;	// 已扫/总数
	/**
	 * Also a single text value joining weight and volume. Callers must split and parse it
	 * themselves.
	 */
	private String loadWeight;	// 重量/体积

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getHasScan() {
		return hasScan;
	}

	public void setHasScan(String hasScan) {
		this.hasScan = hasScan;
	}

	public String getLoadWeight() {
		return loadWeight;
	}

	public void setLoadWeight(String loadWeight) {
		this.loadWeight = loadWeight;
	}

}
