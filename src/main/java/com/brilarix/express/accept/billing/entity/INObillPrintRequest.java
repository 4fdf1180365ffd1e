/*
 * Pairs a system name with an INobillMap of query parameters, both set through write-only setters.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 插单规则查询请求：系统名与查询参数。
 */
public class INObillPrintRequest {
	String systemName;
	INobillMap map;

	public void setSystemName(String systemName) { this.systemName = systemName; }
	public void setMap(INobillMap map) { this.map = map; }
}
