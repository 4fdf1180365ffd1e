/*
 * Passes region-code and product-code lookups straight through to the DAO and returns its strings
 * unchanged, adding no logic of its own.
 */
package com.brilarix.express.synthesize.costcalculate.service;

import com.brilarix.express.synthesize.costcalculate.dao.DayCostDaoImpl;
import com.brilarix.express.synthesize.costcalculate.dao.IDayCostDao;

public class DayCostServiceImpl implements IDayCostService{

	/**
	 * Each service instance creates its own DAO here instead of receiving one.
	 */
	private IDayCostDao dayCostDao = new DayCostDaoImpl();
	

	@Override
	public String getDeptRegionId(String provinceCode, String cityCode,
			String areaCode) {
		String DeptRegionId=dayCostDao.selectDeptRegionId(provinceCode, cityCode,
				areaCode);
		return DeptRegionId;
	}

	@Override
	public String getTimeCost(String deptRegionCode, String arrvRegionCode) {
		String TimeCost=dayCostDao.selectTimeCost(deptRegionCode, arrvRegionCode);
		return TimeCost;
	}
	

}
