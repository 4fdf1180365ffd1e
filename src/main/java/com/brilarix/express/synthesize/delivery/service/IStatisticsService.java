package com.brilarix.express.synthesize.delivery.service;

import java.util.Map;

/**
 * Service view of the daily statistics; keys come from the DAO.
 */
public interface IStatisticsService {

	/**
	 * @Description: 获取数据统计信息
	 *
	 * @param date 	查看的日期
	 * @return Map<String,Object>
	 */
	Map<String, Object> getStatisticsData(String date);
}
