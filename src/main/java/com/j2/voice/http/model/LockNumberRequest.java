/*
 * Asks to lock a phone number for a period, sending phoneNumber as phonenumber and lockPeriod as
 * lockperiod; getHttpPostEntity passes this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class LockNumberRequest extends BaseApiPostRequest
{
	@FieldName(parameter = "phonenumber")
	public String phoneNumber;

	/**
	 * The period is text, so its unit and format are whatever the caller puts in the string.
	 */
	@FieldName(parameter = "lockperiod")
	public String lockPeriod;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLockPeriod() {
		return lockPeriod;
	}

	public void setLockPeriod(String lockPeriod) {
		this.lockPeriod = lockPeriod;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
