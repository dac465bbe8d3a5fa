package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Messages of one SMS thread, oldest first.
 */
public class GetSMSMessageDetailsResultResponse extends BaseApiResponse {

	@SerializedName("GetSMSMessageDetailResults")
	public ArrayList<GetSMSMessageDetailResult> mGetSMSMessageDetailResults;

	/**
	 * One message. DirectionID 1 is received and 2 is sent; CreationDate reads like
	 * "Jan 05, 2015, 3:04 PM". EmergencySMSFailed is not sent by the server: the app sets it on the
	 * placeholder rows it adds when an emergency SMS bounced.
	 */
	public static class GetSMSMessageDetailResult {

		@SerializedName("Body")
		public String Body;

		@SerializedName("CreationDate")
		public String CreationDate;

		@SerializedName("DirectionID")
		public int DirectionID;

		@SerializedName("StatusID")
		public int StatusID;

		public boolean EmergencySMSFailed;
	}
}
