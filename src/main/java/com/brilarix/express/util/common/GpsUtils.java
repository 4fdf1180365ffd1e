/*
 * Converts a GCJ-02 position into BD-09: it turns the point into polar form, nudges radius and
 * angle slightly, then shifts both axes by fixed offsets.
 */
package com.brilarix.express.util.common;

import com.brilarix.express.system.gaode.location.locationEntity;

/**
 * 坐标转换工具
 */
public class GpsUtils {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private GpsUtils() {
	}

	/**
	 * 把高德（gcj02）坐标转换为百度（bd09ll）坐标，返回新的对象。
	 * 定位失败的值（0 或 Double.MIN_VALUE）原样返回，调用方据此判断采集失败。
	 */
	public static locationEntity transGDAddr(locationEntity gd) {
		if (gd == null || !valid(gd.getLatitude()) || !valid(gd.getLongitude())) {
			return gd;
		}
		double x = gd.getLongitude();
		double y = gd.getLatitude();
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		locationEntity bd = new locationEntity();
		bd.setLongitude(z * Math.cos(theta) + 0.0065);
		bd.setLatitude(z * Math.sin(theta) + 0.006);
		return bd;
	}

	private static boolean valid(double d) {
		// Double.MIN_VALUE is the smallest positive double, not a negative number, so negative
		// coordinates still count as valid.
		return d != 0 && d != Double.MIN_VALUE;
	}

}
