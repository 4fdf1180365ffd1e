/*
 * Request body for fetching load tasks; it carries only the operation time, which JsonUtil writes
 * as yyyy-MM-dd HH:mm:ss.
 */
package com.brilarix.transit.load.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 获取装车任务请求实体(LOAD_01)
 */
public class GetLoadTaskReqEntity implements Serializable {

	private static final long serialVersionUID = 2637481811025219469L;

	private Date scanTime;	// 操作时间

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

}
