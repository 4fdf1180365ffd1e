/*
 * Immutable value for one app's traffic: its name, uid, package and a byte count fixed at
 * construction. TrafficStatisUtil creates these only for uids with positive traffic and sorts them
 * by that count.
 */
package com.brilarix.express.synthesize.trafficstatistics.model;

/**
 * 单个应用的流量（开机以来收发字节数之和）
 */
public class AppTrafficEntity {
	/** 应用名称 */
	private String appName;
	/** 应用uid */
	private int uid;
	/** 流量字节数 */
	private long traffic;
	/** 包名 */
	private String pkgName;

	public AppTrafficEntity(String appName, int uid, long traffic, String pkgName) {
		this.appName = appName;
		this.uid = uid;
		this.traffic = traffic;
		this.pkgName = pkgName;
	}

	public String getAppName() {
		return appName;
	}

	public int getUid() {
		return uid;
	}

	public long getTraffic() {
		return traffic;
	}

	public String getPkgName() {
		return pkgName;
	}
}
