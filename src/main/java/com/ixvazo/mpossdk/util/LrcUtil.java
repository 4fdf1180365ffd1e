package com.ixvazo.mpossdk.util;

/**
 * Check byte of the reader frames: the XOR of every byte given (HandleProtocol passes the length
 * bytes through the 0x03 end byte).
 */
public class LrcUtil {

	public static byte lrc_check(byte[] data) {
		byte lrc = 0;
		for (byte b : data) {
			lrc ^= b;
		}
		return lrc;
	}
}
