/*
 * Bundles a chosen destination as code and name pairs for province, city, area and town, plus the
 * department, set through plain setters with no checks. Serializable lets it travel as one object.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 选中的目的地：省、市、区、镇及到达网点，作为 "destination" 返回给调用者。
 */
public class DestinationItem implements Serializable {
	/**
	 * Fixed serialization id, so serialized instances stay readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	String province;
	String provinceCode;
	String city;
	String cityCode;
	String area;
	String areaCode;
	String town;
	String townCode;
	/**
	 * Department code and name are separate fields; nothing here keeps them consistent with each
	 * other or with the area codes.
	 */
	String deptCode;
	String deptName;
	/**
	 * remark has a setter but no getter in this class.
	 */
	String remark;

	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getProvinceCode() { return provinceCode; }
	public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAreaCode() { return areaCode; }
	public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
	public String getTown() { return town; }
	public void setTown(String town) { this.town = town; }
	public String getTownCode() { return townCode; }
	public void setTownCode(String townCode) { this.townCode = townCode; }
	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String deptName) { this.deptName = deptName; }
	public void setRemark(String remark) { this.remark = remark; }
}
