/*
 * Plain latitude/longitude pair that GpsUtils reads and returns. Both values default to 0, which
 * GpsUtils treats as a failed fix.
 */
package com.brilarix.express.system.gaode.location;

import java.io.Serializable;

/**
 * 定位结果:经纬度(随UI消息传递,须可序列化)
 */
public class locationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 纬度
	private double latitude;
	// 经度
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
