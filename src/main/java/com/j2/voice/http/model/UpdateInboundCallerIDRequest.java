/*
 * Sends a user key and the Iscallerphonenumber flag for an inbound caller ID update, and passes
 * this object to the inherited getHttpPostEntity overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateInboundCallerIDRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	public String mUserKey;

	/**
	 * Stays false when setmIscallerphonenumber is never called.
	 */
	@FieldName(parameter = "Iscallerphonenumber")
	public boolean mIscallerphonenumber;

	public void setmUserKey(String userKey) {
		this.mUserKey = userKey;
	}

	public void setmIscallerphonenumber(boolean iscallerphonenumber) {
		this.mIscallerphonenumber = iscallerphonenumber;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

}
