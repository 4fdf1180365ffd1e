package com.brilarix.express.synthesize.costcalculate.dao;

/**
 * Region and plan lookups against the T_PDA_EFFECTIVE_* tables.
 */
public interface IDayCostDao {
	/**
	 * 根据目的地的区域编码查询始发部门编码
	 * @param areaCode 区域编码
	 */
	public String selectDeptRegionId(String provinceCode, String cityCode,
			String areaCode);
	/**
	 * 根据始发部门编码和目的部门编码查询服务标准
	 * @param deptRegionCode 始发部门编码
	 * @param arrvRegionCode 目的部门编码
	 */
	public String selectTimeCost(String deptRegionCode, String arrvRegionCode);
}
