package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Countries offered by the sign-up funnel.
 */
public class GetCountriesResponse extends BaseApiResponse {

	@SerializedName("Countries")
	public ArrayList<Country> countryList;

	public static class Country {

		@SerializedName("Country")
		public String country;
	}
}
