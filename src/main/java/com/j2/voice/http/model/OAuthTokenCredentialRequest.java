/*
 * Holds the grant type, client id and client secret under their snake_case form keys and posts
 * them as one body through the inherited builder. All three come from the caller, and none has a
 * default besides null, so an unset grant type is not filled in here.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * OAuth 2 client-credentials grant (RFC 6749 section 4.4), using the id and secret that arrive
 * by push after the get-secret request.
 */
public class OAuthTokenCredentialRequest extends BaseApiPostRequest {

	@FieldName(parameter = "grant_type")
	private String mGrantType;

	@FieldName(parameter = "client_id")
	private String mClientId;

	@FieldName(parameter = "client_secret")
	private String mClientSecret;

	public void setGrantType(String grantType) {
		this.mGrantType = grantType;
	}

	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.mClientSecret = clientSecret;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
