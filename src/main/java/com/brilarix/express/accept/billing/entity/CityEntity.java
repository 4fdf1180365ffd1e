/*
 * Holds a city id and name as text, with plain accessors and no checks.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 城市（t_pda_city）：编号与名称。
 */
public class CityEntity {
	String cityId;
	String cityName;

	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
