package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * States of a country, for the sign-up funnel.
 */
public class GetStatesResponse extends BaseApiResponse {

	@SerializedName("States")
	public ArrayList<State> stateList;

	public static class State {

		@SerializedName("State")
		public String state;
	}
}
