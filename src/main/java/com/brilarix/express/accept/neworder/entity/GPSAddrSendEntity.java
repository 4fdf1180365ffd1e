/*
 * Builds one location record to upload: a caller sets an id, a bill number, a collect time, a type
 * and the coordinates, and only the id can be read back.
 */
package com.brilarix.express.accept.neworder.entity;

/**
 * 地址采集上传（ACCT_23）：addressType 为 "KD_PK" 接货或 "KD_DE" 派送。
 */
public class GPSAddrSendEntity {
	String id;
	String billNo;
	String collectTime;
	String addressType;
	/**
	 * Latitude and longitude are strings, so their precision is whatever text the caller supplies.
	 */
	String gpsLatitude;
	String gpsLongitude;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setBillNo(String billNo) { this.billNo = billNo; }
	public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
	public void setAddressType(String addressType) { this.addressType = addressType; }
	public void setGpsLatitude(String gpsLatitude) { this.gpsLatitude = gpsLatitude; }
	public void setGpsLongitude(String gpsLongitude) { this.gpsLongitude = gpsLongitude; }
}
