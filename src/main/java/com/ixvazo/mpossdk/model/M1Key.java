package com.ixvazo.mpossdk.model;

/**
 * One Mifare M1 sector key to verify: sector number, key type (A/B) and the 6 key bytes.
 */
public class M1Key {
	private final int number;
	private final int type;
	private final byte[] key;

	public M1Key(int number, int type, byte[] key) {
		this.number = number;
		this.type = type;
		this.key = key;
	}

	public int getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	public byte[] getKey() {
		return key;
	}
}
