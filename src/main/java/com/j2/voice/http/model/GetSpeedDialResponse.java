package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Speed dial entries of the user.
 */
public class GetSpeedDialResponse {

	@SerializedName("ReturnCode")
	public String mReturnCode;

	@SerializedName("SpeedDialList")
	public ArrayList<SpeedDial> mSpeedDialList;

	public static class SpeedDial {

		@SerializedName("PhoneNumber")
		public String phonenumber;

		@SerializedName("Description")
		public String description;
	}
}
