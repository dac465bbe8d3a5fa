package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth 2 token reply (RFC 6749 section 5.1); only the access token is read.
 */
public class OAuthTokenResponse {

	@SerializedName("access_token")
	public String accessToken;
}
