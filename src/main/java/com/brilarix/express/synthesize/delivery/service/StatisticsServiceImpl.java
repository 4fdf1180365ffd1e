package com.brilarix.express.synthesize.delivery.service;

import com.brilarix.express.synthesize.delivery.dao.IStatisticsDao;
import com.brilarix.express.synthesize.delivery.dao.StatisticsDaoImpl;

import java.util.Map;

/**
 * Passes each statistics request straight to its own StatisticsDaoImpl and returns the DAO's map
 * unchanged.
 */
public class StatisticsServiceImpl implements IStatisticsService {

	IStatisticsDao dao = new StatisticsDaoImpl();
	@Override
	public Map<String, Object> getStatisticsData(String date) {
		return dao.getStatisticsData(date);
	}

}
