package com.ixvazo.mpossdk.model;

/**
 * Reader information from command F101 (see Command.getDeviceInfo for the layout).
 */
public class DeviceInfo {
	private String termSN;
	private String privatize;
	private String appVersion;
	private String retain;
	private byte deviceStatus;
	private String firmwareVersion;
	private String CSN;
	private String KSN;
	private String productID;
	private String manufacturerID;
	private String produceSN;
	private String bootVersion;

	public void setTermSN(String termSN) {
		this.termSN = termSN;
	}

	public void setPrivatize(String privatize) {
		this.privatize = privatize;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setRetain(String retain) {
		this.retain = retain;
	}

	public void setDeviceStatus(byte deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/** Hex text of the CSN bytes. */
	public String getCSN() {
		return CSN;
	}

	public void setCSN(String CSN) {
		this.CSN = CSN;
	}

	public String getKSN() {
		return KSN;
	}

	public void setKSN(String KSN) {
		this.KSN = KSN;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setManufacturerID(String manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public String getProduceSN() {
		return produceSN;
	}

	public void setProduceSN(String produceSN) {
		this.produceSN = produceSN;
	}

	public void setBootVersion(String bootVersion) {
		this.bootVersion = bootVersion;
	}

	@Override
	public String toString() {
		return "DeviceInfo [termSN=" + termSN + ", privatize=" + privatize + ", appVersion=" + appVersion
				+ ", retain=" + retain + ", deviceStatus=" + deviceStatus + ", firmwareVersion=" + firmwareVersion
				+ ", CSN=" + CSN + ", KSN=" + KSN + ", productID=" + productID + ", manufacturerID="
				+ manufacturerID + ", produceSN=" + produceSN + ", bootVersion=" + bootVersion + "]";
	}
}
