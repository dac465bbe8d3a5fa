/*
 * Sends a single user key as UserKey to ask whether that user passed the free-minutes limit;
 * setUserKey fills it before getHttpPostEntity hands this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class HasExceededFreeMinutesUsageLimitRequest extends BaseApiPostRequest
{
	@FieldName(parameter = "UserKey")
	public String userKey;

	public HasExceededFreeMinutesUsageLimitRequest()
	{
	}

	public void setUserKey(String userKey)
	{
		this.userKey = userKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
