/*
 * Serializable one-field request that carries only the city code; no other field is sent.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * ACCT_42 request body: the city whose handover departments are wanted.
 */
public class CityReqEntity implements Serializable {

	private static final long serialVersionUID = -533446135244924212L;

	private String cityCode;// 城市编码

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
