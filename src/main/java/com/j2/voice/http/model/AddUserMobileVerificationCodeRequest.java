/*
 * Request model with three string POST parameters (a phone number, a send type and a user key)
 * whose field names match their @FieldName keys exactly; getHttpPostEntity turns this object into
 * the body through the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class AddUserMobileVerificationCodeRequest extends BaseApiPostRequest {
	@FieldName(parameter = "PhoneNumber")
	private String PhoneNumber;
	
	@FieldName(parameter = "SendType")
	private String SendType;
	
	@FieldName(parameter = "UserKey")
	private String UserKey;
	
	public void setUserKey(String UserKey) {
	    this.UserKey = UserKey;
	}
	public void setPhoneNumber(String PhoneNumber) {
	    this.PhoneNumber = PhoneNumber;
	}
	public void setSendType(String SendType) {
	    this.SendType = SendType;
	}
	
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

}
