/*
 * Receives the ACCT_53 reply that NetServiceForEwayBill.getRevenueAreaEntity parses when a city's
 * sales areas are looked up. It carries a default area code and name, a list of sales area groups
 * and a list of sales departments. Both lists stay null until they are set, so readers should
 * check them before iterating.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: RevenueAreaEntity
 * @Description: 根据城市编号查询营业部信息(一个城市 多个部门为子目录多个区属于子目录的子目录)
 */
public class RevenueAreaEntity implements Serializable {

	private static final long serialVersionUID = -3117943584089684552L;
	/**
	 * 默认营业区Code
	 */
	private String defaultAreaCode;
	/**
	 * 默认营业区Name
	 */
	private String defaultAreaName;

	public String getDefaultAreaCode() {
		return defaultAreaCode;
	}

	public void setDefaultAreaCode(String defaultAreaCode) {
		this.defaultAreaCode = defaultAreaCode;
	}

	public String getDefaultAreaName() {
		return defaultAreaName;
	}

	public void setDefaultAreaName(String defaultAreaName) {
		this.defaultAreaName = defaultAreaName;
	}

	/**
	 * 营业区组信息
	 */
	private List<PartSalesAreaEntity> kdPartSalesAreaEntitys;

	public List<PartSalesAreaEntity> getKdPartSalesAreaEntitys() {
		return kdPartSalesAreaEntitys;
	}

	public void setKdPartSalesAreaEntitys(List<PartSalesAreaEntity> kdPartSalesAreaEntitys) {
		this.kdPartSalesAreaEntitys = kdPartSalesAreaEntitys;
	}

	public List<PartSalesDeptEntity> getKdPartSalesDeptEntitys() {
		return kdPartSalesDeptEntitys;
	}

	public void setKdPartSalesDeptEntitys(List<PartSalesDeptEntity> kdPartSalesDeptEntitys) {
		this.kdPartSalesDeptEntitys = kdPartSalesDeptEntitys;
	}

	/**
	 * 营业区信息
	 */

	private List<PartSalesDeptEntity> kdPartSalesDeptEntitys;

}
