/*
 * Mutable bean mirroring one stored traffic-change row. It records the uid the row belongs to, the
 * user and app it was taken for, received and sent bytes, the record time in milliseconds, and the
 * operation and network type it was tagged with. It holds no logic; every field has a plain getter
 * and setter. Nothing here checks that the byte counts are non-negative or that tuid is an app uid
 * or one of the two special totals.
 */
package com.brilarix.express.synthesize.trafficstatistics.model;

/**
 * 一次流量变化记录（T_PDAM_TRAFFICFLOW 的一行）
 */
public class TrafficStatisDto {
	/** 主键 */
	private String id;
	/** 应用uid，-1 移动网络总量，-2 wifi总量 */
	private int tuid;
	/** 用户工号 */
	private String userCode;
	/** 包名 */
	private String pkgName;
	/** 应用名称 */
	private String appName;
	/** 接收字节数 */
	private long rxFlow;
	/** 发送字节数 */
	private long txFlow;
	/** 记录时间（毫秒） */
	private long recordTime;
	/** 操作类型 */
	private String opType;
	/** 网络类型 */
	private String netType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getRxFlow() {
		return rxFlow;
	}

	public void setRxFlow(long rxFlow) {
		this.rxFlow = rxFlow;
	}

	public long getTxFlow() {
		return txFlow;
	}

	public void setTxFlow(long txFlow) {
		this.txFlow = txFlow;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}
}
