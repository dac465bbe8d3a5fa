/*
 * Wraps one State POST parameter, exposed as a public field plus a getter and setter;
 * getHttpPostEntity builds the body by passing this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetCitiesByStateRequest extends BaseApiPostRequest{
	@FieldName(parameter = "State")
	public String mState;
	
	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		
		return getHttpPostEntity(this);
	}

}
