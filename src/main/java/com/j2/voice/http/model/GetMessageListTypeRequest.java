package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Sends only the user key.
 */
public class GetMessageListTypeRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	private String mUserKey;

	public void setUserKey(String userKey) {
		this.mUserKey = userKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
