/*
 * Sends a user key with a mobile verification code to be validated. Both are private strings set
 * through setters, and getHttpPostEntity passes this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class ValidateUserMobileVerificationCodeRequest extends
		BaseApiPostRequest {
	@FieldName(parameter = "UserKey")
	private String UserKey;

	@FieldName(parameter = "MobileVerificationCode")
	private String MobileVerificationCode;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setMobileVerificationCode(String mobileVerificationCode) {
		MobileVerificationCode = mobileVerificationCode;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
