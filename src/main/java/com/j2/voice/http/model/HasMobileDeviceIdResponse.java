package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tells whether this device is already registered with a free account.
 */
public class HasMobileDeviceIdResponse {

	@SerializedName("ReturnCode")
	public String mReturnCode;

	@SerializedName("ErrorDescription")
	public String mErrorDescription;

	@SerializedName("HasDeviceID")
	public boolean mHasDeviceID;
}
