/*
 * Declares no fields of its own; getHttpPostEntity simply hands this empty object to the inherited
 * overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetCountriesRequest extends BaseApiPostRequest {
	
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
