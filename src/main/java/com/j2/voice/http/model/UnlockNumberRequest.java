/*
 * Posts a phone number and a lock id under lower-case keys. Both come from the caller, and the
 * lock id pairs with LockNumberResponse.lockID, which that reply reads under a PascalCase key.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Releases a number locked by LockNumberRequest, using the lock id its reply gave.
 */
public class UnlockNumberRequest extends BaseApiPostRequest {

	@FieldName(parameter = "phonenumber")
	private String phoneNumber;

	@FieldName(parameter = "lockid")
	private String lockId;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
