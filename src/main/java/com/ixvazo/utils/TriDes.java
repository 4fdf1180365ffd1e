package com.ixvazo.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and triple DES (ECB, no padding) over 8-byte blocks, plus the block helpers of the MAC and
 * PIN code. setMasterKey takes a key of 8, 16 or 24 bytes and reSetWorkKey makes it the key the
 * single_ and tri_ methods use: single DES takes its first 8 bytes, triple DES uses K1 K2 K1 for
 * 16 bytes (and K1 K1 K1 for 8).
 */
public class TriDes {

	private byte[] masterKey = new byte[8];
	private byte[] singleKey;
	private byte[] tripleKey;

	public void setMasterKey(byte[] key) {
		masterKey = key.clone();
	}

	public void reSetWorkKey() {
		byte[] k1 = Arrays.copyOf(masterKey, 8);
		byte[] k2 = masterKey.length >= 16 ? Arrays.copyOfRange(masterKey, 8, 16) : k1;
		byte[] k3 = masterKey.length >= 24 ? Arrays.copyOfRange(masterKey, 16, 24) : k1;
		singleKey = k1;
		tripleKey = new byte[24];
		System.arraycopy(k1, 0, tripleKey, 0, 8);
		System.arraycopy(k2, 0, tripleKey, 8, 8);
		System.arraycopy(k3, 0, tripleKey, 16, 8);
	}

	public byte[] single_enc(byte[] data) {
		return run("DES", singleKey(), data, Cipher.ENCRYPT_MODE);
	}

	public byte[] single_dec(byte[] data) {
		return run("DES", singleKey(), data, Cipher.DECRYPT_MODE);
	}

	public byte[] tri_enc(byte[] data) {
		return run("DESede", tripleKey(), data, Cipher.ENCRYPT_MODE);
	}

	public byte[] tri_dec(byte[] data) {
		return run("DESede", tripleKey(), data, Cipher.DECRYPT_MODE);
	}

	/**
	 * Single DES of the 8 bytes of in with the first 8 bytes of key, written into out.
	 */
	public void des_block(byte[] in, byte[] out, byte[] key, boolean encrypt) {
		byte[] res = run("DES", Arrays.copyOf(key, 8), Arrays.copyOf(in, 8),
				encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
		System.arraycopy(res, 0, out, 0, 8);
	}

	/**
	 * ANSI X9.8 PIN block ("0" + length + PIN padded with F, XOR "0000" + the 12 PAN digits before
	 * the check digit), encrypted with single or triple DES.
	 */
	public byte[] getPinEncode(String pin, String pan, boolean single) throws UnsupportedEncodingException {
		String pinField = String.format("%02X", pin.length()) + pin + "FFFFFFFFFFFFFFFF";
		String digits = pan.replace("F", "");
		String panPart = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1)
				: String.format("%12s", digits).replace(' ', '0');
		byte[] block = xor(HexCode.unHex(pinField.substring(0, 16)), HexCode.unHex("0000" + panPart), 8);
		return single ? single_enc(block) : tri_enc(block);
	}

	public static void zero(byte[] data, byte value) {
		Arrays.fill(data, value);
	}

	/**
	 * data padded with fill up to a multiple of base. With always set, an aligned input still
	 * gets one more block.
	 */
	public static byte[] fillbase(byte[] data, byte fill, int base, boolean always) {
		int len = data.length % base == 0 && !always ? data.length : (data.length / base + 1) * base;
		byte[] out = new byte[len];
		Arrays.fill(out, fill);
		System.arraycopy(data, 0, out, 0, data.length);
		return out;
	}

	public static byte[] xor(byte[] a, byte[] b, int len) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (a[i] ^ b[i]);
		}
		return out;
	}

	private byte[] singleKey() {
		if (singleKey == null) {
			reSetWorkKey();
		}
		return singleKey;
	}

	private byte[] tripleKey() {
		if (tripleKey == null) {
			reSetWorkKey();
		}
		return tripleKey;
	}

	private static byte[] run(String algorithm, byte[] key, byte[] data, int mode) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(algorithm + " failed", e);
		}
	}
}
