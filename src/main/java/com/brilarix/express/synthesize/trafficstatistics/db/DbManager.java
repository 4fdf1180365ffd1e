/*
 * Stores and queries traffic records and per-uid baseline totals through a shared
 * TrafficStatisDao. Callers obtain the singleton via getInstance, which also replaces the static
 * Context that setTrafficChange later uses to read the network type. Queries turn a day, a month
 * or a seconds window into a [start, end) pair of millisecond timestamps in GMT+8, fetch the
 * matching records by uid, and sum received plus sent bytes. Most database failures are caught and
 * printed, and the method then falls back to 0, an empty result or -1.
 */
package com.brilarix.express.synthesize.trafficstatistics.db;

import android.content.Context;

import com.zenroro.exception.DbException;
import com.brilarix.express.synthesize.trafficstatistics.model.TrafficStatisDto;
import com.brilarix.express.synthesize.trafficstatistics.model.TrafficTotalFlowEntity;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 流量信息的详细操作
 *
 */

public class DbManager {

	private static DbManager dbManager = null;
	private static TrafficStatisDao statisDao;
	private static Context ctx;
	/**
	 * Pseudo-uids under which whole-device mobile and wifi totals are kept, separate from real app
	 * uids.
	 */
	public static final int UID_TOTAL_MOBILE = -1;
	public static final int UID_TOTAL_WIFI = -2;
	
	/**
	 * 一个枚举  确定是按照时间段  秒 日  月 查询数据
	 *
	 */
	public enum TrafficDate {
		DAY, MONTH, SEC
	}

	/**
	 * DbManager类的单例
	 * @param context
	 * @return
	 */
	public static DbManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DbManager();
		}
		// Replaced on every call, so the latest caller's context is the one setTrafficChange uses.
		ctx = context;
		return dbManager;
	}

	/**
	 *查询  数据库操作类的单例
	 * @return
	 */
	public static TrafficStatisDao getDaoInstance() {
		if (statisDao == null) {
			statisDao = new TrafficStatisDao();
		}
		return statisDao;
	}

	/**
	 * 将所有总流量基数设置为传入值
	 * @param data
	 */
	public void setTrafficTotal(long data) {
		List<TrafficTotalFlowEntity> datas = null;
		try {
			//查询 基数信息
			datas = getDaoInstance().findTotalDataFlow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup and an empty table are treated the same way: nothing is written.
		if (datas == null || datas.size() == 0) {
			return;
		} else {
			Iterator<TrafficTotalFlowEntity> it = datas.iterator();
			//遍历所有数据 并设置基数
			while (it.hasNext()) {
				TrafficTotalFlowEntity model = it.next();
				// Every baseline row gets the same value, whatever its uid.
				model.setTrafficSize(data);
			}
			//保存或更新  数据库
			getDaoInstance().saveOrUpdateAll(datas);
		}
	}

	/**
	 * 查询流量数据 不区分网络类型
	 * @param uid
	 * @param date
	 * @param time
	 * @return
	 */
	public long getTraffic(int uid, TrafficDate date, int time) {
		return getTraffic(uid, date, time, "");
	}

	private long getTraffic(List<TrafficStatisDto> datas) {
		long size = 0;
		if (datas != null && datas.size() != 0) {
			//总流量 累加  接收加发送
			Iterator<TrafficStatisDto> it = datas.iterator();
			while (it.hasNext()) {
				TrafficStatisDto model = it.next();
				// A null or empty list sums to 0; otherwise the result is the sum of sent plus
				// received bytes over all records.
				size += model.getTxFlow() + model.getRxFlow();
			}
		}
		return size;
	}

	private int getCurrentDay() {
		return getDateDepart(TrafficStatisUtil.currentTime())[2];
	}

	private int getCurrentMonth() {
		// 月从零开始计算 所以 这里加1 // 0 =1月
		return getDateDepart(TrafficStatisUtil.currentTime())[1] + 1;
	}

	/**
	 * 把时间戳拆分为 年 月 日 时 分 秒 毫秒 各部分值的数组
	 * @param timestamp
	 * @return
	 */
	public static int[] getDateDepart(long timestamp) {
		// 年月日 时分秒毫秒 （0年）
		int[] dateDepart = new int[7];
		Calendar calendar = Calendar.getInstance();
		// The fields below are read after the zone is set, so they reflect GMT+8 wall-clock time.
		// Index 1 is zero-based (0 = January).
		calendar.setTimeInMillis(timestamp);
		// 设置时区为北京时间
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		dateDepart[0] = calendar.get(Calendar.YEAR);
		dateDepart[1] = calendar.get(Calendar.MONTH);
		dateDepart[2] = calendar.get(Calendar.DAY_OF_MONTH);
		dateDepart[3] = calendar.get(Calendar.HOUR_OF_DAY);
		dateDepart[4] = calendar.get(Calendar.MINUTE);
		dateDepart[5] = calendar.get(Calendar.SECOND);
		dateDepart[6] = calendar.get(Calendar.MILLISECOND);
		return dateDepart;
	}

	/**
	 * 当前月份中指定日的开始和结束时间
	 * @param day
	 * @return
	 */
	private long[] convertDayTimestamp(int day) {
		return convertDayTimestamp(day, TrafficStatisUtil.currentTime());
	}

	private long[] convertDayTimestamp(int day, long time) {
		long[] datas = new long[2];
		int[] dateDeparts = getDateDepart(time);
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// 设置年月日 时分秒毫秒设置为0
		c.set(Calendar.YEAR, dateDeparts[0]);
		c.set(Calendar.MONTH, dateDeparts[1]);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Start is midnight of the given day in the month that contains time.
		datas[0] = c.getTimeInMillis();//毫秒
		// 判断是否是最后一天 最后一天的话 下一天数据是第一天的数据
		if (day == getDayInMonthMax(dateDeparts[1] + 1)) {

			// 判断月份是否为12月 月正好是11 是 进入年递增
			if (dateDeparts[1] == 11) {
				c.set(Calendar.YEAR, dateDeparts[0] + 1);
				c.set(Calendar.MONTH, 0);// 设为下一月 月份零开始
			} else {
				c.set(Calendar.MONTH, dateDeparts[1] + 1);
			}
			c.set(Calendar.DAY_OF_MONTH, 1);// 设为下一月第一天
		} else {
			c.set(Calendar.DAY_OF_MONTH, day + 1);// 设为下一天
		}
		datas[1] = c.getTimeInMillis();
		return datas;
	}

	/**
	 * 流量查询时间按月查询
	 * 
	 * @param selectedMonth
	 */
	private long[] convertMonthTimestamp(int selectedMonth) {
		// For inputs 1 to 12 the value becomes zero-based; for example, 3 gives index 2, so the
		// range runs from March 1 00:00 to April 1 00:00 of the current year.
		int month = selectedMonth;

		// 若大于12则返回下一年为第一个月 月份加一
		if (selectedMonth > 12) {
			month = 12;
		} else if (selectedMonth < 1) {
			month = 1;
		} else {
			month = selectedMonth - 1;
		}
		long[] datas = new long[2];
		int[] dateDeparts = getDateDepart(TrafficStatisUtil.currentTime());// 当前时间年月日
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));// 设置时区
		c.set(Calendar.YEAR, dateDeparts[0]);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, 1);// 当月一号
		c.set(Calendar.HOUR_OF_DAY, 0);// 零点
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		datas[0] = c.getTimeInMillis();

		// 判断是否是下一年的1月份
		if (month == 11) {
			c.set(Calendar.YEAR, dateDeparts[0] + 1);
			c.set(Calendar.MONTH, 0);
		} else {
			c.set(Calendar.MONTH, month + 1);// 下个月设置为开始的月份
		}

		datas[1] = c.getTimeInMillis();
		return datas;
	}

	/**
	 * 最近time秒的开始结束时间
	 * @param time
	 * @return
	 */
	private long[] convertSecTimestamp(int time) {
		long[] datas = new long[2];
		// A zero window defaults to 60 seconds. One extra second is added, so time 10 covers the
		// last 11000 ms up to now.
		if (time == 0) {
			time = 60;// 单位 秒
		}
		time += 1;
		long curTime = TrafficStatisUtil.currentTime();
		long preTime = curTime - time * 1000;// 时间
		datas[0] = preTime;
		datas[1] = curTime;
		return datas;
	}

	/**
	 * 查询月份 返回 月份的天数
	 * @param month
	 * @return
	 */
	private int getDayInMonthMax(int month) {
		/**
		 * month 选中的月份
		 */
		int day = 31;
		ArrayList<Integer> smallMonth = new ArrayList<Integer>();
		smallMonth.add(4);
		smallMonth.add(6);
		smallMonth.add(9);
		smallMonth.add(11);
		// February always counts as 28 days, and any other value outside 4, 6, 9 and 11 counts as
		// 31.
		if (month == 2) {
			day = 28;
		} else if (smallMonth.contains(month)) {
			day = 30;
		}
		return day;
	}

	/**
	 * 返回总流量基数
	 * @param uid
	 * @return
	 */
	public long getTrafficTotal(int uid) {
		TrafficTotalFlowEntity model = null;
		try {
			model = getDaoInstance().findTrafficTotalModel(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when there is no row or the lookup failed.
		return model == null ? 0 : model.getTrafficSize();
	}

	/*
	 * 第一个参数uid 值为-1  移动网络 第一次存储基数  第二次值为改变的新的基数  -2为wifi
	 */
	public void setTrafficTotal(int uid, long mobileData) {
		TrafficTotalFlowEntity model = null;
		try {
			model = getDaoInstance().findTrafficTotalModel(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Inserts a new row with a fresh id the first time a uid is seen; afterwards it updates
		// the size and timestamp of the existing row.
		if (model == null) {
			model = new TrafficTotalFlowEntity();
			model.setId(UUIDUtils.getUUID());
			model.setTrafficSize(mobileData);
			model.setNewTime(TrafficStatisUtil.currentTime());
			model.setUid(uid);
			getDaoInstance().saveTotalModel(model);
		} else {
			model.setNewTime(TrafficStatisUtil.currentTime());
			model.setTrafficSize(mobileData);
			getDaoInstance().saveOrUpdateOne(model);
		}
	}

	public void setTrafficChange(int uid, long rSize) {
		setTrafficChange(uid, rSize, "", "");
	}

	/**
	 * 根据 ID 时间 查询流量信息
	 * @param uid
	 * @param time
	 * @return
	 */
	public long getTraffic(int uid, long time) {
		// The day of the month is taken from time itself, and the range is built around that same
		// timestamp, not around the current time.
		int day = getDateDepart(time)[2];
		List<TrafficStatisDto> datas = null;
		try {
			datas = getDaoInstance().findAllByUidAndTime(uid,
					convertDayTimestamp(day, time), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getTrafficTotal(datas);
	}

	private long getTrafficTotal(List<TrafficStatisDto> datas) {
		long size = 0;
		if (datas != null && datas.size() != 0) {
			Iterator<TrafficStatisDto> it = datas.iterator();
			while (it.hasNext()) {
				TrafficStatisDto model = it.next();
				size = size + model.getRxFlow() + model.getTxFlow();
			}
		}
		return size;
	}

	/***********************************************
	 * 保存流量记录
	 ************************************************/
	public static boolean insertBaseFlow(TrafficStatisDto entity) {
		return getDaoInstance().saveTrafficChangeModel(entity);
	}

	public void setTrafficChange(int uid, long rSize, String packageName,
			String appName) {
		String userCode = PropertieUtils.getProperties("loginInfo.userCode");
		String netType = TrafficStatisUtil.netWorkTypeToString(ctx);
		TrafficStatisDto model = new TrafficStatisDto();
		model.setId(UUIDUtils.getUUID());
		model.setTuid(uid);
		model.setUserCode(userCode);
		model.setPkgName(packageName);
		model.setAppName(appName);
		// The whole amount is recorded as received, with sent set to 0 and a fixed operation type.
		model.setRxFlow(rSize);
		model.setTxFlow(0);
		model.setNetType(netType);
		model.setOpType("M_TRAFFIC_01");
		model.setRecordTime(TrafficStatisUtil.currentTime());
		try {
			getDaoInstance().saveTrafficChangeModel(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实际查询流量数据
	 * @param uid
	 * @param date
	 * @param time
	 * @param netWifi
	 * @return
	 */
	public long getTraffic(int uid, TrafficDate date, int time, String netWifi) {
		switch (date) {
		case DAY:
			try {
				// A time of 0 means the current day (or, below, the current month); otherwise it
				// is taken as the day of the month or the 1-based month.
				int i = (time == 0 ? getCurrentDay() : time);
				List<TrafficStatisDto> datas = getDaoInstance()
						.findAllByUidAndTime(uid, convertDayTimestamp(i),
								netWifi);
				return getTraffic(datas);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, break leaves the switch and the method returns 0 instead of falling
				// into the next case.
				break;
			}
		case MONTH:
			try {
				int i = (time == 0 ? getCurrentMonth() : time);
				List<TrafficStatisDto> datas = getDaoInstance()
						.findAllByUidAndTime(uid, convertMonthTimestamp(i),
								netWifi);
				return getTraffic(datas);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case SEC:
			try {

				// Ignores uid: it always sums the mobile and wifi pseudo-uid records for the
				// window.
				List<TrafficStatisDto> datasMoblie = getDaoInstance()
						.findAllByUidAndTime(UID_TOTAL_MOBILE,
								convertSecTimestamp(time), netWifi);
				List<TrafficStatisDto> datasWifi = getDaoInstance()
						.findAllByUidAndTime(UID_TOTAL_WIFI,
								convertSecTimestamp(time), netWifi);
				// Repeats the 60-second default locally, because convertSecTimestamp changed only
				// its own copy, and it prevents division by zero. For example, 120000 bytes over
				// time 60 gives 2000 per second.
				if (time == 0) {
					time = 60;
				}
				long sizeMoblie = getTraffic(datasMoblie) / time;
				long sizeWifi = getTraffic(datasWifi) / time;
				return sizeMoblie + sizeWifi;
			} catch (DbException e) {
				e.printStackTrace();
				break;
			}
		default:
			break;
		}
		return 0;
	}

	public long getTrafficByType(int expUid, int time, String opType) {
		long traffic ;
		try {
			int i = (time == 0 ? getCurrentMonth() : time);
			List<TrafficStatisDto> datas = getDaoInstance()
					.findAllByUidAndopType(expUid, convertMonthTimestamp(i),
							opType);
			traffic = getTraffic(datas);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure yields -1 here, so callers can tell an error from a month with zero traffic.
			traffic = -1;
		}
		return traffic;
	}

}
