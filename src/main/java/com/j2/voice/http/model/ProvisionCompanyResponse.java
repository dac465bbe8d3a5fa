package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Sign-up reply. On success it carries the new user's key and the password to log in with.
 */
public class ProvisionCompanyResponse extends BaseApiResponse {

	@SerializedName("UserKey")
	public int userKey;

	@SerializedName("Password")
	public String password;
}
