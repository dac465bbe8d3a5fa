/*
 * Carries the single user key for a do-not-disturb toggle, and getHttpPostEntity passes this
 * object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class ToggleUserDoNotDisturbRequest extends BaseApiPostRequest {
	/**
	 * The parameter name here is the lowercase userkey, unlike the UserKey used by several sibling
	 * requests.
	 */
	@FieldName(parameter = "userkey")
	public String mUserKey;

	public String getmUserKey() {
		return mUserKey;
	}

	public void setmUserKey(String userkey) {
		this.mUserKey = userkey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
