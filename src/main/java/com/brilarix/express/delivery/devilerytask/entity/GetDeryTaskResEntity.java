/*
 * Reply holder with getters only. Its fields are filled without setters, and the detail list stays
 * null until then.
 */
package com.brilarix.express.delivery.devilerytask.entity;

import java.util.List;

/**
 * EXP_DERY_01 的应答：一个派件任务号及其明细。
 */
public class GetDeryTaskResEntity {

	private String deryCode;	// 派件任务号
	private List<DeryCrgEntity> deryCrgDetails;	// 派件明细

	public String getDeryCode() {
		return deryCode;
	}

	public List<DeryCrgEntity> getDeryCrgDetails() {
		return deryCrgDetails;
	}
}
