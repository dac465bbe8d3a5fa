/*
 * Pairs a time zone's display text with its name in a plain holder with no serialization
 * annotations; the constructor sets both values, and the getters and setters read or replace
 * either one.
 */
package com.j2.voice.http.model;

public class TimeZoneEntity {

	private String mStrTimeZoneDisplay;
	private String mStrTimeZoneName;
	
	public TimeZoneEntity(String strDisplay, String strName) {
		mStrTimeZoneDisplay = strDisplay;
		mStrTimeZoneName = strName;
	}
	
	public String getmStrTimeZoneDisplay() {
		return mStrTimeZoneDisplay;
	}

	public void setmStrTimeZoneDisplay(String mStrTimeZoneDisplay) {
		this.mStrTimeZoneDisplay = mStrTimeZoneDisplay;
	}

	public String getmStrTimeZoneName() {
		return mStrTimeZoneName;
	}

	public void setmStrTimeZoneName(String mStrTimeZoneName) {
		this.mStrTimeZoneName = mStrTimeZoneName;
	}
}
