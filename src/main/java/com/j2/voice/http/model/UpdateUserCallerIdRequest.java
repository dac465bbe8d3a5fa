/*
 * Sends a user key and a caller ID for a caller ID update. userKey is private with only a setter,
 * while mCallerid is public, and getHttpPostEntity passes this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateUserCallerIdRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	private String userKey;

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	@FieldName(parameter = "callerid")
	public String mCallerid;

	public void setmCallerid(String mCallerid) {
		this.mCallerid = mCallerid;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
