/* Stand-in for the Landi eptapi SDK's SystemInfomation (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.utils;

import android.os.Build;

/** Terminal information; the serial number is the one the platform reports. */
public class SystemInfomation {

	public static class DeviceInfo {
		private final String serialNo;

		DeviceInfo(String serialNo) {
			this.serialNo = serialNo;
		}

		public String getSerialNo() {
			return serialNo;
		}
	}

	public static DeviceInfo getDeviceInfo() {
		return new DeviceInfo(Build.SERIAL);
	}
}
