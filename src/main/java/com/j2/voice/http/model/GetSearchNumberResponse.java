package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Numbers free to choose at sign-up, each with the city and state it belongs to.
 */
public class GetSearchNumberResponse extends BaseApiResponse {

	@SerializedName("PhoneNumbers")
	public ArrayList<PhoneNumber> phoneNumberList;

	public static class PhoneNumber {

		@SerializedName("Value")
		public String value;

		@SerializedName("City")
		public String city;

		@SerializedName("State")
		public String state;
	}
}
