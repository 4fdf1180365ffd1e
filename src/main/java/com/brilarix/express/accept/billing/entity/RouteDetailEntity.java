/*
 * Holds one route leg: from and to numbers plus a store number, all text with plain accessors and
 * no checks.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 走货路径明细（T_PDAM_ROUTEDETAIL_TEMP）：出发、到达网点及库区号。
 */
public class RouteDetailEntity {
	String fromNo;
	String toNo;
	String storeNumber;

	public String getFromNo() { return fromNo; }
	public void setFromNo(String fromNo) { this.fromNo = fromNo; }
	public String getToNo() { return toNo; }
	public void setToNo(String toNo) { this.toNo = toNo; }
	public String getStoreNumber() { return storeNumber; }
	public void setStoreNumber(String storeNumber) { this.storeNumber = storeNumber; }
}
