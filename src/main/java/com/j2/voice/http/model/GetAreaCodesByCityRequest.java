package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Asks for the area codes of a city; the state key is the one GetCitiesByStateRequest sends.
 */
public class GetAreaCodesByCityRequest extends BaseApiPostRequest {

	@FieldName(parameter = "State")
	private String mState;

	@FieldName(parameter = "City")
	private String mCity;

	public void setmState(String state) {
		this.mState = state;
	}

	public void setmCity(String city) {
		this.mCity = city;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
