/*
 * Sends a numeric user key and a time zone string, set through a constructor or the setters, and
 * getHttpPostEntity passes this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateUserTimeZoneRequest extends BaseApiPostRequest {

	/**
	 * This is an int, so the no-argument constructor leaves it at 0 until setUserKey is called.
	 */
	@FieldName(parameter = "UserKey")
	public int UserKey;

	@FieldName(parameter = "TimeZone")
	public String TimeZone;

	public UpdateUserTimeZoneRequest() {

	}

	public UpdateUserTimeZoneRequest(int userKey, String timezone) {
		UserKey = userKey;
		TimeZone = timezone;
	}

	public void setTimeZone(String timeZone) {
		TimeZone = timeZone;
	}

	public void setUserKey(int userKey) {
		UserKey = userKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
