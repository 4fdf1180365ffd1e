/*
 * Static string helpers: emptiness and equality tests that accept null, escaping of non-ASCII text
 * for JSON bodies, pinyin initials found by GBK code ranges, and regex checks on scanned codes.
 * The waybill checks leave their length rules to BarcodeUtils.
 */
package com.brilarix.express.util.common;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 字符串工具：空白判断、比较、报文编码转换、首字母和单号格式校验
 */
public class StringUtils {

	/** GB2312 一级汉字（按拼音排序）各声母的起始编码，依次对应 LETTERS */
	private static final int[] GB_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private StringUtils() {
	}

	/** null 或长度为0 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** null、长度为0或只含空白字符 */
	public static boolean isBlank(CharSequence str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/** 比较，两者都为 null 时相等 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** 忽略大小写比较，两者都为 null 时相等 */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/** 两者同为 null 或同不为 null */
	public static boolean equalsNull(Object obj1, Object obj2) {
		return (obj1 == null) == (obj2 == null);
	}

	/** 两者都不为 null */
	public static boolean equalsNotNull(Object obj1, Object obj2) {
		return obj1 != null && obj2 != null;
	}

	/**
	 * 把非ASCII字符（中文等）转为 \\uXXXX 转义，ASCII字符不变，用于JSON报文
	 */
	public static String GBK2Unicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 0x7F) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 把多条JSON报文逐条转义后合成一个JSON数组文本
	 */
	public static String GBK2UnicodeTo(List<String> strs) {
		if (strs == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < strs.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			// Items go in unquoted, so each must already be JSON text. A null item appends the
			// text null, and an empty list gives "[]".
			sb.append(GBK2Unicode(strs.get(i)));
		}
		return sb.append("]").toString();
	}

	/**
	 * 字符的首字母（小写 a-z）：英文字母取其本身，常用汉字取拼音首字母，其它返回 null
	 */
	public static Character getFirstLetter(char c) {
		if (c < 0x80) {
			return Character.isLetter(c) ? Character.valueOf(Character.toLowerCase(c)) : null;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		if (bytes.length != 2) {
			return null;
		}
		// Bytes are masked to 0..255 before combining: bytes 0xB0 and 0xC5 give 0xB0C5, which lies
		// in [GB_STARTS[1], GB_STARTS[2]) and so maps to LETTERS[1], 'b'.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		// Each letter owns the range from its start up to the next start. Codes below the first
		// start, or at or above the last one, match nothing and give null.
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
				return Character.valueOf(LETTERS[i]);
			}
		}
		return null;
	}

	/**
	 * 字符串首字的首字母（大写 A-Z），取不到时返回 "#"
	 */
	public static String getFirstLetter(String str) {
		if (isEmpty(str)) {
			return "#";
		}
		Character letter = getFirstLetter(str.charAt(0));
		return letter == null ? "#" : String.valueOf(Character.toUpperCase(letter.charValue()));
	}

	/** 是否为数字文本（可带负号、小数点），如 "12"、"3.5"、"12." */
	public static boolean isDoubleStr(String str) {
		// Accepts "-3.5", ".5" and "12."; rejects "", "-", ".", "+1" and "1e5".
		return str != null && str.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/**
	 * 扫描结果是否为可识别的单号（运单号、标签号或包号）：只含字母和数字
	 */
	public static boolean isWayBillCodeNum(String code) {
		// The + needs at least one character, so "" fails; spaces, hyphens and non-ASCII letters
		// also fail.
		return code != null && code.matches("[0-9A-Za-z]+");
	}

	/**
	 * 是否为包号：字母开头，后面是数字，如 "B20160001"
	 */
	public static boolean isPackageNo(String code) {
		// Letters must come first and digits must follow, so "B1" passes but "123", "AB" and "B1A"
		// fail.
		return code != null && code.matches("[A-Za-z]+[0-9]+");
	}

	/**
	 * 是否为运单号或其标签号：数字，长度 10、13、14 或 18（可从中取出10位运单号）
	 */
	public static boolean isWibillNO(String code) {
		return code != null && code.matches("[0-9]+") && BarcodeUtils.splitWblcode(code).length() == 10;
	}

	/**
	 * 是否为子运单号（运单号或件标签号）：数字，长度 10、14 或 18
	 */
	public static boolean isSonWayBillNo(String code) {
		return code != null && code.matches("[0-9]+") && BarcodeUtils.splitLabelCode(code).length() > 0;
	}

	/**
	 * 是否为电子运单号：以 5 到 9 开头
	 */
	public static boolean isElectornWayBillNo(String code) {
		// Only the first character is checked, so "5AB" passes as well as all-digit codes.
		return code != null && code.length() > 0 && code.charAt(0) >= '5' && code.charAt(0) <= '9';
	}

}
