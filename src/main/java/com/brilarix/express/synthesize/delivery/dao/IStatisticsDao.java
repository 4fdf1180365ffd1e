package com.brilarix.express.synthesize.delivery.dao;

import java.util.Map;

/**
 * Daily statistics for one date, keyed by figure name.
 */
public interface IStatisticsDao {

	/**
	 * @Description: 获取数据统计信息
	 *
	 * @param date 	查看的日期
	 * @return Map<String,Object>
	 */
	Map<String, Object> getStatisticsData(String date);
}
