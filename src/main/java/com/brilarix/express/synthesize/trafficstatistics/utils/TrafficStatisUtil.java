/*
 * Reads the system byte counters through TrafficStats and turns them into stored changes.
 * recordTraffic is the sampling step: it computes the mobile total, the wifi total and each app's
 * total, then passes each one to record. record compares the reading with the uid's baseline in
 * DbManager, saves any positive difference as a change, and moves the baseline forward. Screens
 * call recordTraffic before querying DbManager so their figures include the latest counts. The
 * other methods are stateless helpers for formatting sizes, starting screens and reading the
 * network type.
 */
package com.brilarix.express.synthesize.trafficstatistics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;

import com.brilarix.express.synthesize.trafficstatistics.db.DbManager;
import com.brilarix.express.synthesize.trafficstatistics.db.DbManager.TrafficDate;
import com.brilarix.express.synthesize.trafficstatistics.model.AppTrafficEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流量统计工具：读取系统流量计数，记录流量变化到本地库，并提供格式化等辅助方法
 */
public class TrafficStatisUtil {

	/** 网络类型：wifi */
	public static final String NET_WIFI = "WIFI";
	/** 网络类型：移动网络 */
	public static final String NET_MOBILE = "MOBILE";
	/** 流量记录的操作类型（DbManager 写入的类型） */
	public static final String OP_TYPE = "M_TRAFFIC_01";

	/**
	 * 当前时间（毫秒）
	 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 字节数格式化，如 1536 得到 1.50KB
	 */
	public static String dataSizeFormat(long size) {
		// A new formatter per call keeps the method free of shared state, and it always prints two
		// decimals. For example, 1048576 gives 1.00MB and 1500000 gives 1.43MB. Values below 1024,
		// including negative ones, print as whole bytes.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 带参数启动界面
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A context that is not an Activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 当前网络类型：WIFI、MOBILE，无网络时为空串
	 */
	public static String netWorkTypeToString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no connected network both produce the empty string.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Every connected type other than wifi, such as ethernet, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	/**
	 * 所有有流量的应用（开机以来收发字节数），按流量从大到小
	 */
	public static List<AppTrafficEntity> getAllAppTraffic(Context context) {
		List<AppTrafficEntity> list = new ArrayList<AppTrafficEntity>();
		PackageManager pm = context.getPackageManager();
		Set<Integer> uids = new HashSet<Integer>();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			// 共享uid的应用流量只统计一次
			if (!uids.add(app.uid)) {
				continue;
			}
			// Counts are cumulative since boot. A uid whose counters are unsupported (negative,
			// clamped to 0) or show nothing is left out.
			long traffic = uidTraffic(app.uid);
			if (traffic > 0) {
				list.add(new AppTrafficEntity(String.valueOf(app.loadLabel(pm)), app.uid,
						traffic, app.packageName));
			}
		}
		Collections.sort(list, new Comparator<AppTrafficEntity>() {
			@Override
			public int compare(AppTrafficEntity lhs, AppTrafficEntity rhs) {
				// Comparing rhs before lhs sorts by descending traffic. Long.compare avoids the
				// overflow that subtracting two longs could cause.
				return Long.compare(rhs.getTraffic(), lhs.getTraffic());
			}
		});
		return list;
	}

	/**
	 * 本应用本月流量：0 总流量，1 wifi，2 移动网络，3 按操作类型记录的流量
	 */
	public static long[] getExpressMobileAndWifiFlow(Context context) {
		// Sampling first makes the month totals include traffic since the previous sample.
		recordTraffic(context);
		DbManager dbManager = DbManager.getInstance(context);
		// This app's own uid keys all four lookups.
		int uid = context.getApplicationInfo().uid;
		long[] datas = new long[4];
		datas[0] = dbManager.getTraffic(uid, TrafficDate.MONTH, 0);
		datas[1] = dbManager.getTraffic(uid, TrafficDate.MONTH, 0, NET_WIFI);
		datas[2] = dbManager.getTraffic(uid, TrafficDate.MONTH, 0, NET_MOBILE);
		// The by-type total is clamped at 0, so a negative result shows as nothing used.
		datas[3] = Math.max(0, dbManager.getTrafficByType(uid, 0, OP_TYPE));
		return datas;
	}

	/**
	 * 采样一次：移动网络、wifi总量及各应用与上次基数的差值记为流量变化，并更新基数
	 */
	public static void recordTraffic(Context context) {
		DbManager dbManager = DbManager.getInstance(context);
		// Negative counter results count as 0, so an unsupported counter adds nothing instead of
		// subtracting.
		long total = positive(TrafficStats.getTotalRxBytes()) + positive(TrafficStats.getTotalTxBytes());
		long mobile = positive(TrafficStats.getMobileRxBytes()) + positive(TrafficStats.getMobileTxBytes());
		record(dbManager, DbManager.UID_TOTAL_MOBILE, mobile, "", "");
		// Wifi is total minus mobile. For example, total 10 MB and mobile 4 MB record 6 MB. A
		// mobile count above the total records 0, which record then skips.
		record(dbManager, DbManager.UID_TOTAL_WIFI, Math.max(0, total - mobile), "", "");
		// Apps are recorded under their own uids with package and label, after the two aggregate
		// uids that carry empty names.
		for (AppTrafficEntity app : getAllAppTraffic(context)) {
			record(dbManager, app.getUid(), app.getTraffic(), app.getPkgName(), app.getAppName());
		}
	}

	private static void record(DbManager dbManager, int uid, long now, String pkgName, String appName) {
		// Non-positive readings return before the database is touched, so an unavailable counter
		// never overwrites a baseline with 0.
		if (now <= 0) {
			return;
		}
		long base = dbManager.getTrafficTotal(uid);
		// 无基数时只保存基数；计数小于基数说明已重启清零，此时差值为当前值
		long change = base == 0 ? 0 : (now >= base ? now - base : now);
		// With base 5000 and a reading of 8000, the stored change is 3000. A reading of 1200 after
		// a reboot is below 5000, so 1200 is stored. With no baseline yet, only the baseline is
		// written.
		if (change > 0) {
			dbManager.setTrafficChange(uid, change, pkgName, appName);
		}
		// The baseline is rewritten only when the reading moved, which saves a write per idle uid
		// on each sample.
		if (now != base) {
			dbManager.setTrafficTotal(uid, now);
		}
	}

	private static long uidTraffic(int uid) {
		// Returns received plus sent bytes since boot for one uid, with each side clamped at 0.
		return positive(TrafficStats.getUidRxBytes(uid)) + positive(TrafficStats.getUidTxBytes(uid));
	}

	/**
	 * 是否支持按应用统计流量
	 */
	public static boolean isUidTrafficSupported(Context context) {
		// Support is judged by this app's own uid. UNSUPPORTED means the device exposes no per-uid
		// counters.
		return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) != TrafficStats.UNSUPPORTED;
	}

	private static long positive(long value) {
		return value < 0 ? 0 : value;
	}
}
