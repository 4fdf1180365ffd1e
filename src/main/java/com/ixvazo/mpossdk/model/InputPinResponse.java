package com.ixvazo.mpossdk.model;

/**
 * Reply of the PIN commands: key id, PIN length, encrypted PIN block (hex) and KSN (hex).
 */
public class InputPinResponse {
	private byte keyID;
	private int pinLen;
	private String encryptedData;
	private String KSN;

	public void setKeyID(byte keyID) {
		this.keyID = keyID;
	}

	public int getPinLen() {
		return pinLen;
	}

	public void setPinLen(int pinLen) {
		this.pinLen = pinLen;
	}

	public String getEncryptedData() {
		return encryptedData;
	}

	public void setEncryptedData(String encryptedData) {
		this.encryptedData = encryptedData;
	}

	public void setKSN(String KSN) {
		this.KSN = KSN;
	}

	@Override
	public String toString() {
		return "InputPinResponse [keyID=" + keyID + ", pinLen=" + pinLen + ", encryptedData=" + encryptedData
				+ ", KSN=" + KSN + "]";
	}
}
