/*
 * Holds the login reply: the user, own department, larger department, several location codes, a
 * list of short-haul destination departments and a program version. Every field is a String or a
 * Serializable entity, so the whole graph can be serialized as long as the List implementation
 * itself is serializable. The serialVersionUID of 1L must stay fixed for cached copies to load.
 * Adding or removing fields keeps them compatible, but changing a field's type does not.
 */
package com.brilarix.express.login.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回信息(SYS_01)，缓存到文件和ApplicationEntiy，所以Serializable
 */
public class PdaLoginRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 用户
	private UserEntity userEntity;
	// 所在部门
	private DeptEntity deptEntity;
	// 所属大部门
	private DeptEntity bigDept;
	// 出发外场编码
	private String departureFieldCode;
	// 快递员出发部门
	private String courierSourceOrgCode;
	// 始发站营业部
	private String sourceStationSaleDept;
	// 营业部有效区域
	private String stationSaleDeptEffRegion;
	// 短倒目的站
	private List<DeptEntity> shortDestDepts;
	// 程序版本号
	private String pgmVer;

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public DeptEntity getDeptEntity() {
		return deptEntity;
	}

	public void setDeptEntity(DeptEntity deptEntity) {
		this.deptEntity = deptEntity;
	}

	public DeptEntity getBigDept() {
		return bigDept;
	}

	public void setBigDept(DeptEntity bigDept) {
		this.bigDept = bigDept;
	}

	public String getDepartureFieldCode() {
		return departureFieldCode;
	}

	public void setDepartureFieldCode(String departureFieldCode) {
		this.departureFieldCode = departureFieldCode;
	}

	public String getCourierSourceOrgCode() {
		return courierSourceOrgCode;
	}

	public void setCourierSourceOrgCode(String courierSourceOrgCode) {
		this.courierSourceOrgCode = courierSourceOrgCode;
	}

	public String getSourceStationSaleDept() {
		return sourceStationSaleDept;
	}

	public void setSourceStationSaleDept(String sourceStationSaleDept) {
		this.sourceStationSaleDept = sourceStationSaleDept;
	}

	public String getStationSaleDeptEffRegion() {
		return stationSaleDeptEffRegion;
	}

	public void setStationSaleDeptEffRegion(String stationSaleDeptEffRegion) {
		this.stationSaleDeptEffRegion = stationSaleDeptEffRegion;
	}

	public List<DeptEntity> getShortDestDepts() {
		return shortDestDepts;
	}

	/**
	 * Stores the list reference as given, so later edits by the caller also show up here.
	 */
	public void setShortDestDepts(List<DeptEntity> shortDestDepts) {
		this.shortDestDepts = shortDestDepts;
	}

	public String getPgmVer() {
		return pgmVer;
	}

	public void setPgmVer(String pgmVer) {
		this.pgmVer = pgmVer;
	}

}
