/*
 * Plain holder for one area row: its code, name, parent code, serving department, remark and range
 * flag, filled through setters with no checks.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 行政区域（t_pda_address）一行：省/市/区/镇及其所属网点。
 * rangeFlag 为"●"表示末级，"△"表示超出派送范围。
 */
public class AddressItem {
	String code;
	String name;
	/**
	 * Has a setter but no getter, so this class offers no way to read the parent code back.
	 */
	String parentCode;
	String deptCode;
	String deptName;
	String remark;
	String rangeFlag;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setParentCode(String parentCode) { this.parentCode = parentCode; }
	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String deptName) { this.deptName = deptName; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getRangeFlag() { return rangeFlag; }
	public void setRangeFlag(String rangeFlag) { this.rangeFlag = rangeFlag; }
}
