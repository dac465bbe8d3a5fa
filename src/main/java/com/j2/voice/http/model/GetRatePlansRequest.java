package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Names the rate plan file whose plans the server lists.
 */
public class GetRatePlansRequest extends BaseApiPostRequest {

	@FieldName(parameter = "FileName")
	private String mFileName;

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
