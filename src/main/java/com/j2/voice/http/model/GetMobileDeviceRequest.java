/*
 * Carries a device ID and user key as the DeviceID and UserKey POST parameters; getHttpPostEntity
 * hands this object to the inherited builder to form the body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetMobileDeviceRequest extends BaseApiPostRequest {
	@FieldName(parameter = "DeviceID")
	public String deviceId;

	@FieldName(parameter = "UserKey")
	public String userKey;

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
