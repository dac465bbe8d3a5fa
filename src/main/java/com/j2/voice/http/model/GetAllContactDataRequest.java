/*
 * Carries a user key and an iGroupKey value as public string POST parameters with plain getters
 * and setters; getHttpPostEntity passes this object to the inherited overload to build the body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetAllContactDataRequest extends BaseApiPostRequest{
	@FieldName(parameter = "UserKey")
	public String UserKey;
	
	@FieldName(parameter = "iGroupKey")
	public String iGroupKey;
	
	public String getUserKey() {
		return this.UserKey;
	}

	public void setUserKey(String userKey) {
		this.UserKey = userKey;
	}
	
	public String getiGroupKey() {
		return iGroupKey;
	}

	public void setiGroupKey(String iGroupKey) {
		this.iGroupKey = iGroupKey;
	}
	
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		 return getHttpPostEntity(this);
	}

}
