/*
 * Mutable bean for one stored baseline: the cumulative byte count last seen for a uid and when it
 * was taken. A baseline like this is what TrafficStatisUtil.record compares a new reading against
 * to work out the change. It has only getters and setters.
 */
package com.brilarix.express.synthesize.trafficstatistics.model;

/**
 * 流量基数（T_PDAM_TOTALTRAFFICFLOW 的一行）：某uid上次记录时的累计字节数
 */
public class TrafficTotalFlowEntity {
	/** 主键 */
	private String id;
	/** 应用uid，-1 移动网络总量，-2 wifi总量 */
	private int uid;
	/** 累计字节数 */
	private long trafficSize;
	/** 更新时间（毫秒） */
	private long newTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getTrafficSize() {
		return trafficSize;
	}

	public void setTrafficSize(long trafficSize) {
		this.trafficSize = trafficSize;
	}

	public long getNewTime() {
		return newTime;
	}

	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}
}
