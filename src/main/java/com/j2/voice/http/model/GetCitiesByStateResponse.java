package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Cities of a state, for the number search of the sign-up funnel.
 */
public class GetCitiesByStateResponse extends BaseApiResponse {

	@SerializedName("Cities")
	public ArrayList<City> cityList;

	public static class City {

		@SerializedName("Name")
		public String name;
	}
}
