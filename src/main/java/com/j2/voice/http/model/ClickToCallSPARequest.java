/*
 * Describes a click-to-call request: a numeric user key plus callback number, caller-ID number and
 * caller-ID name, each linked by @FieldName to its POST key. getHttpPostEntity delegates to the
 * inherited overload with this object.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class ClickToCallSPARequest extends BaseApiPostRequest{
	/**
	 * UserKey is an int here, so an unset key is 0 rather than null as in the string-keyed
	 * requests.
	 */
	@FieldName(parameter = "UserKey")
	public int mUserKey;
	
	@FieldName(parameter = "CallBackNumber")
	public String mCallBackNumber;

	@FieldName(parameter = "CallerIdNumber")
	public String mCallerIdNumber;
	
	@FieldName(parameter = "CallerIdName")
	public String mCallerIdName;
	
	public void setmUserKey(int mUserKey) {
		this.mUserKey = mUserKey;
	}

	public void setmCallBackNumber(String mCallBackNumber) {
		this.mCallBackNumber = mCallBackNumber;
	}

	public void setmCallerIdNumber(String mCallerIdNumber) {
		this.mCallerIdNumber = mCallerIdNumber;
	}

	public void setmCallerIdName(String mCallerIdName) {
		this.mCallerIdName = mCallerIdName;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		 return getHttpPostEntity(this);
	}
	
}
