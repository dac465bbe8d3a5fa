package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Contact list reply. Only the e-mails of each entry are read.
 */
public class GetAllContactDataResponse {

	@SerializedName("GetAllContactDataResults")
	public ArrayList<GetAllContactDataResult> mGetAllContactDataResults;

	public static class GetAllContactDataResult {

		@SerializedName("Emails")
		public String Emails;
	}
}
