/*
 * Plain request bean for sending one position. It carries a unique id, the user code, latitude and
 * longitude as strings, and the fix time as text. No field is checked or converted here, so a
 * caller must format positionTime itself and pass the coordinates already as strings.
 */
package com.brilarix.express.system.async.entity;

/**
 * GPS位置上传(GPS_02)请求体
 */
public class GPSInfoUploadEntity {

	// 唯一标识
	private String uuid;
	// 工号
	private String userCode;
	// 纬度
	private String latitude;
	// 经度
	private String longitude;
	// 定位时间 yyyy-MM-dd HH:mm:ss
	private String positionTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(String positionTime) {
		this.positionTime = positionTime;
	}
}
