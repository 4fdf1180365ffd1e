/*
 * Plain holder for a city's code and name; CityAdapter displays cityName. It is not Serializable.
 */
package com.brilarix.express.accept.ewaybill.entity;

/**
 * A city row of T_PDA_CITY (ID, CITY). Not the billing CityEntity (cityId/cityName).
 */
public class CityEntity {

	private String cityCode;// 城市编码
	private String cityName;// 城市名称

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
