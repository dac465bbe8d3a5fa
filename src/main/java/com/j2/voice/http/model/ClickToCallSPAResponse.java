package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Click-to-call reply. On success the app dials RelayNumber, which bridges to the called party.
 */
public class ClickToCallSPAResponse {

	@SerializedName("ReturnCode")
	public String mReturnCode;

	@SerializedName("ErrorDescription")
	public String mErrorDescription;

	@SerializedName("RelayNumber")
	public String mRelayNumber;
}
