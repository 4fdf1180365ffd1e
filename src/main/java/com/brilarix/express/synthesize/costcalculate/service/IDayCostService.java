package com.brilarix.express.synthesize.costcalculate.service;

/**
 * Entry point for region and service-standard lookups, delegating to IDayCostDao.
 */
public interface IDayCostService {
	/**
	 * 根据目的地的省/市/区编码查询始发部门编码
	 * 
	 * @param provinceCode
	 *            省编码
	 * @param cityCode
	 *            市编码
	 * @param areaCode
	 *            区编码
	 */
	public String getDeptRegionId(String provinceCode, String cityCode,
			String areaCode);
	
	/**
	 * 根据始发部门编码和目的部门编码查询服务标准
	 * @param deptRegionCode 始发部门编码
	 * @param arrvRegionCode 目的部门编码
	 */
	
	public String getTimeCost(String deptRegionCode,String arrvRegionCode);
}
