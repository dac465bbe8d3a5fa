/*
 * Request model with a single phonenumber POST parameter. getHttpPostEntity hands this object to
 * the inherited overload; it has no @Override mark here but still overrides the parent method.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class EmailPasswordRequest extends BaseApiPostRequest{
	@FieldName(parameter = "phonenumber")
	public String mPhonenumber;


	public void setmPhonenumber(String mPhonenumber) {
		this.mPhonenumber = mPhonenumber;
	}

	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		 return getHttpPostEntity(this);
	}


}
