package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * One page of the call history.
 */
public class GetUserCallHistoryResponse extends BaseApiResponse {

	/**
	 * Declared as an ArrayList: the list adapter casts the list it gets back to ArrayList.
	 */
	@SerializedName("CallHistoryRecords")
	public ArrayList<CallHistoryRecords> mListCallHistoryRecords;

	/**
	 * One call. CallLogType 0 is outgoing (Dnis is the other party), 1 incoming and 2 missed (Ani
	 * is the other party). CallStart reads like "01/05/2015 3:04 PM".
	 */
	public static class CallHistoryRecords {

		@SerializedName("CallLogType")
		public int mCallLogType;

		@SerializedName("Ani")
		public String mAni;

		@SerializedName("Dnis")
		public String mDnis;

		@SerializedName("CallStart")
		public String mCallStart;
	}
}
