package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Area codes of a city, for the number search of the sign-up funnel.
 */
public class GetAreaCodesByCityResponse extends BaseApiResponse {

	@SerializedName("AreaCodes")
	public ArrayList<AreaCode> areaCodesList;

	public static class AreaCode {

		@SerializedName("AreaCodePrefix")
		public String areaCodePrefix;
	}
}
