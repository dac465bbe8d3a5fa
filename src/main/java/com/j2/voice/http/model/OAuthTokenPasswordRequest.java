/*
 * Carries the grant type, user name, password and product under the form keys in their
 * annotations; the caller sets each one, then getHttpPostEntity passes this object to the
 * inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * OAuth 2 resource-owner password grant (RFC 6749 section 4.3), with the product name the
 * get-secret request also sends.
 */
public class OAuthTokenPasswordRequest extends BaseApiPostRequest {

	@FieldName(parameter = "grant_type")
	private String mGrantType;

	@FieldName(parameter = "username")
	private String mUserName;

	@FieldName(parameter = "password")
	private String mPassword;

	/**
	 * An extra form parameter beside the three grant fields; nothing in this class sets it, so it
	 * stays null unless setProduct is called.
	 */
	@FieldName(parameter = "product")
	private String mProduct;

	public void setGrantType(String grantType) {
		this.mGrantType = grantType;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public void setProduct(String product) {
		this.mProduct = product;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
