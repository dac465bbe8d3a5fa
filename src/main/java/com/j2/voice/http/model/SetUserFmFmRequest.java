/*
 * Sends a user key and a TempOverrideLocation value as a POST request. Both fields are private,
 * with setters and no getters, and getHttpPostEntity passes this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class SetUserFmFmRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	private String UserKey;
	
	@FieldName(parameter = "TempOverrideLocation")
	private String TempOverrideLocation;
	
	public void setUserKey(String userKey) {
		UserKey = userKey;
	}
	
	public void setTempOverrideLocation(String tempOverrideLocation) {
		TempOverrideLocation = tempOverrideLocation;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
