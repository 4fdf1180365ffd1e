/* Stand-in for the Baidu location SDK's LocationClientOption (a vendor SDK not served by any registry). */
package com.baidu.location;

/** Options of a LocationClient. */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	String prodName;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** Milliseconds between fixes; 0 (or under 1000) asks for one fix per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
