/*
 * Holds one POST parameter, UserKey, tagged with @FieldName; getHttpPostEntity builds the body by
 * handing this object to the inherited single-argument overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class ActivateDeactivateVoipRequest  extends BaseApiPostRequest{
	
	@FieldName(parameter = "UserKey")
	public String mUserKey;

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		 return getHttpPostEntity(this);
	}

}
