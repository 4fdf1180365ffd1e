package com.ixvazo.mpossdk.model;

/**
 * One Mifare M1 block: its number and its 16 data bytes.
 */
public class M1Block {
	private int number;
	private byte[] data;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
