/*
 * Keeps one static address string; the setter turns null into an empty string, so the getter never
 * returns null.
 */
package com.brilarix.android.bluetooth.print.util;

/**
 * 当前打印机的蓝牙地址，整个应用共用一份。未设置时为空串。
 */
public class ClsUtils {

	private static String strAddr = "";

	public static String getStrAddr() {
		return strAddr;
	}

	public static void setStrAddr(String addr) {
		strAddr = addr == null ? "" : addr;
	}
}
