package com.ixvazo.mpossdk.util;

/**
 * BCD helpers for the reader protocol's length bytes (hundreds byte plus a BCD byte for the rest).
 */
public class HexUtil {

	/**
	 * 0..99 to one BCD byte, e.g. 54 gives 0x54.
	 */
	public static byte ByteToBcd(int val) {
		return (byte) (((val / 10) << 4) | (val % 10));
	}

	/**
	 * One BCD byte back to 0..99, e.g. 0x54 gives 54.
	 */
	public static int bcdToInt(byte val) {
		return ((val >> 4) & 0x0F) * 10 + (val & 0x0F);
	}
}
