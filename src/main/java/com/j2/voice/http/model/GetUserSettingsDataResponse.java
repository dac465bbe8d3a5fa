package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Call settings of the user, shown on the settings screen.
 */
public class GetUserSettingsDataResponse {

	@SerializedName("ReturnCode")
	public String mReturnCode;

	@SerializedName("ErrorDescription")
	public String mErrorDescription;

	@SerializedName("UserCallerID")
	public String mUserCallerID;

	@SerializedName("TempOverrideLocation")
	public String mTempOverrideLocation;

	@SerializedName("UserTimeZone")
	public String mUserTimeZone;

	@SerializedName("UserDoNotDisturb")
	public boolean mUserDoNotDisturb;

	@SerializedName("PassThroughCallerAni")
	public boolean mPassThroughCallerAni;
}
