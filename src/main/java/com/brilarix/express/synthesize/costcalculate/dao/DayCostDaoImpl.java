/*
 * Resolves a region code from county, city or province codes, and looks up the product code for a
 * pair of region codes. Each lookup is a single-value query through the inherited
 * executeBaseDataSelectRtnStr, with every code quoted into the SQL through escapeSql.
 */
package com.brilarix.express.synthesize.costcalculate.dao;

import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;

public class DayCostDaoImpl extends CModuleDA implements IDayCostDao{

	
	@Override
	public String selectDeptRegionId(String provinceCode, String cityCode,
			String areaCode) {
		String RegionCode = "";
		// The city and province lookups sit inside this check, so an empty areaCode returns an
		// empty string without any query. Otherwise each broader level is queried only when the
		// narrower one came back empty.
		if(!StringUtils.isEmpty(areaCode)){//查询地区
			String sql = "SELECT code FROM T_PDA_EFFECTIVE_REGION WHERE (countyCode='"+escapeSql(areaCode)+"' )";
			String result = super.executeBaseDataSelectRtnStr(sql);
			if(!StringUtils.isEmpty(result)){
				RegionCode = result ;
			}else if(!StringUtils.isEmpty(cityCode)){//查询城市
				sql = "SELECT code FROM T_PDA_EFFECTIVE_REGION WHERE (cityCode='"+escapeSql(cityCode)+"' )";
				result = super.executeBaseDataSelectRtnStr(sql);
				if(!StringUtils.isEmpty(result)){
					RegionCode = result ;
				}else if(!StringUtils.isEmpty(provinceCode)){//查询省份
					sql = "SELECT code FROM T_PDA_EFFECTIVE_REGION WHERE (provCode='"+escapeSql(provinceCode)+"' )";
					result = super.executeBaseDataSelectRtnStr(sql);
					if(!StringUtils.isEmpty(result)){
						RegionCode = result ;
					}
				}
			}
		}
		return RegionCode;
	}

	@Override
	public String selectTimeCost(String deptRegionCode, String arrvRegionCode) {
		String sql="SELECT productCode FROM T_PDA_EFFECTIVE_PLAN_DETAIL WHERE (deptRegionCode='"
		+escapeSql(deptRegionCode)+"' AND arrvRegionCode= '"
		+escapeSql(arrvRegionCode)+"')";
		String TimeCost=super.executeBaseDataSelectRtnStr(sql);
		return TimeCost;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so a value of a'b is written into the literal as a''b.
		return value == null ? null : value.replace("'", "''");
	}

}
