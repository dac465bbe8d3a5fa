/*
 * Pairs a phone number with its description; both are fixed by the constructor, since no setter
 * exists, and either may be null.
 */
package com.j2.voice.http.model;

/**
 * One row of the speed dial list.
 */
public class SpeedDialItem {

	private String phonenumber;
	private String description;

	public SpeedDialItem(String phonenumber, String description) {
		this.phonenumber = phonenumber;
		this.description = description;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public String getDescription() {
		return description;
	}
}
