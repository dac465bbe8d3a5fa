/*
 * Sends a temporary call override: a user key plus voicemail, phone number and location override
 * values. All four are private strings set through setters, and getHttpPostEntity passes this
 * object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateTempOverrideLocationRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	private String userKey;

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	@FieldName(parameter = "TempOverridetoVoicemail")
	private String mTempOverridetoVoicemail;

	@FieldName(parameter = "TempOverridetoPhonenumber")
	private String mTempOverridetoPhonenumber;

	public void setmTempOverridetoVoicemail(String mTempOverridetoVoicemail) {
		this.mTempOverridetoVoicemail = mTempOverridetoVoicemail;
	}

	public void setmTempOverridetoPhonenumber(String mTempOverridetoPhonenumber) {
		this.mTempOverridetoPhonenumber = mTempOverridetoPhonenumber;
	}

	public void setmTempOverrideLocation(String mTempOverrideLocation) {
		this.mTempOverrideLocation = mTempOverrideLocation;
	}

	/**
	 * Declared after setmTempOverrideLocation, which still writes to it, because a field's
	 * position in a Java class does not limit access within that class.
	 */
	@FieldName(parameter = "TempOverrideLocation")
	private String mTempOverrideLocation;

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
