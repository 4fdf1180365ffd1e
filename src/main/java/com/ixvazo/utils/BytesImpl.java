package com.ixvazo.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * A cursor over a byte array: the add methods write at the cursor and the get methods read at it,
 * each moving it on. Running past the end throws IndexOutOfBoundsException. Text is GBK.
 */
public class BytesImpl {

	private static final String CHARSET = "GBK";

	private final byte[] buf;
	private int cur = 0;

	public BytesImpl(byte[] buf) {
		this.buf = buf;
	}

	public int getCurIndex() {
		return cur;
	}

	public void setCurIndex(int index) {
		cur = index;
	}

	public void movCur(int offset) {
		cur += offset;
	}

	public boolean IsEOF() {
		return cur >= buf.length;
	}

	public void addbyte(byte b) {
		buf[cur++] = b;
	}

	public void addbytes(byte[] data) {
		addbytes(data, 0, data.length);
	}

	public void addbytes(byte[] data, int offset, int len) {
		System.arraycopy(data, offset, buf, cur, len);
		cur += len;
	}

	/**
	 * With len 0 the whole text is written; otherwise exactly len bytes, cut or padded with
	 * blanks.
	 */
	public void addString(String str, int len) {
		byte[] data;
		try {
			data = str.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			data = str.getBytes();
		}
		if (len == 0) {
			addbytes(data);
		} else {
			byte[] field = new byte[len];
			Arrays.fill(field, (byte) ' ');
			System.arraycopy(data, 0, field, 0, Math.min(len, data.length));
			addbytes(field);
		}
	}

	public byte getbyte() {
		if (cur >= buf.length) {
			throw new IndexOutOfBoundsException("end of data at " + cur);
		}
		return buf[cur++];
	}

	public byte[] getbytes(int len) {
		byte[] data = new byte[len];
		getBytes(data, 0, len);
		return data;
	}

	public void getBytes(byte[] dest, int offset, int len) {
		if (len < 0 || cur + len > buf.length) {
			throw new IndexOutOfBoundsException("need " + len + " bytes at " + cur + " of " + buf.length);
		}
		System.arraycopy(buf, cur, dest, offset, len);
		cur += len;
	}

	public String getString(int len) throws UnsupportedEncodingException {
		return new String(getbytes(len), CHARSET);
	}

	public String getHexString(int len) throws UnsupportedEncodingException {
		return StringUtil.byte2HexStr(getbytes(len));
	}

	public static String Byte2HexString(byte[] data, int offset, int len) {
		return StringUtil.byte2HexStr(Arrays.copyOfRange(data, offset, offset + len));
	}

	public static void DebugHex(String title, byte[] data) {
		Log.d("BytesImpl", title + (data == null ? "null" : StringUtil.byte2HexStr(data)));
	}

	/**
	 * Unpacks count BCD digits from src into ASCII hex digits in dest. With an odd count and a
	 * non-zero alignRight the first nibble (a leading pad) is skipped, otherwise the last one.
	 */
	public static void BcdToAscii(byte[] dest, int destOffset, byte[] src, int srcOffset, int count, int alignRight) {
		int skip = (count % 2 != 0 && alignRight != 0) ? 1 : 0;
		for (int i = 0; i < count; i++) {
			int n = i + skip;
			int b = src[srcOffset + n / 2];
			int digit = (n % 2 == 0) ? (b >> 4) & 0x0F : b & 0x0F;
			dest[destOffset + i] = (byte) "0123456789ABCDEF".charAt(digit);
		}
	}

	public static boolean bytescmp(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
		for (int i = 0; i < len; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}
}
