package com.j2.voice.model;

/**
 * A phone number offered during signup, with its city and area.
 */
public class NumberModel {

	private String cityName;
	private String areaName;
	private String number;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
