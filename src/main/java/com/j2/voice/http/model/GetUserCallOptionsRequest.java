package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Only the parameter type of HttpWebApiCall.getUserCallOptions, which nothing calls; it declares
 * no fields, so it posts an empty form.
 */
public class GetUserCallOptionsRequest extends BaseApiPostRequest {

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
