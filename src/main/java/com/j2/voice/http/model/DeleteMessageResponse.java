package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to deleting (or moving) messages: ReturnCode and ErrorDescription, read through getters.
 */
public class DeleteMessageResponse {

	@SerializedName("ReturnCode")
	private String returnCode;

	@SerializedName("ErrorDescription")
	private String errorDescription;

	public String getReturnCode() {
		return returnCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
