package com.ixvazo.mpossdk.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * EMV (BER) TLV to and from a map of upper-case hex tag to hex value, e.g. "9F0206000000000100"
 * gives {"9F02" = "000000000100"}.
 */
public class TlvUtil {

	public static Map<String, String> tlvToMap(String hex) {
		return tlvToMap(StringUtil.hexStr2Bytes(hex));
	}

	/**
	 * Padding bytes 0x00 and 0xFF between objects are skipped. A truncated object ends the parse
	 * and the objects read so far are returned.
	 */
	public static Map<String, String> tlvToMap(byte[] data) {
		Map<String, String> map = new HashMap<String, String>();
		int p = 0;
		int n = data == null ? 0 : data.length;
		while (p < n) {
			if (data[p] == 0x00 || data[p] == (byte) 0xFF) {
				p++;
				continue;
			}
			int tagStart = p;
			// Low five bits all set: more tag bytes follow while bit 8 is set.
			if ((data[p++] & 0x1F) == 0x1F) {
				while (p < n && (data[p] & 0x80) != 0) {
					p++;
				}
				p++;
			}
			if (p >= n) {
				break;
			}
			byte[] tag = new byte[p - tagStart];
			System.arraycopy(data, tagStart, tag, 0, tag.length);
			int len = data[p++] & 0xFF;
			if (len > 0x80) {
				int count = len & 0x7F;
				len = 0;
				for (int i = 0; i < count && p < n; i++) {
					len = (len << 8) | (data[p++] & 0xFF);
				}
			}
			if (len < 0 || p + len > n) {
				break;
			}
			byte[] value = new byte[len];
			System.arraycopy(data, p, value, 0, len);
			p += len;
			map.put(StringUtil.byte2HexStr(tag), StringUtil.byte2HexStr(value));
		}
		return map;
	}

	/**
	 * Entries with a null value are left out.
	 */
	public static byte[] mapToTlv(Map<String, String> map) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getKey() == null || e.getValue() == null) {
				continue;
			}
			byte[] tag = StringUtil.hexStr2Bytes(e.getKey());
			byte[] value = StringUtil.hexStr2Bytes(e.getValue());
			out.write(tag, 0, tag.length);
			if (value.length < 0x80) {
				out.write(value.length);
			} else if (value.length <= 0xFF) {
				out.write(0x81);
				out.write(value.length);
			} else {
				out.write(0x82);
				out.write(value.length >> 8);
				out.write(value.length);
			}
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	public static String mapToTlvStr(Map<String, String> map) {
		return StringUtil.byte2HexStr(mapToTlv(map));
	}
}
