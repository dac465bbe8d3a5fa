/*
 * Carries a user key, a device token, a device type and a notify flag for a device token update,
 * and getHttpPostEntity passes this object to the inherited overload. Every parameter name in it
 * is lowercase.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateDeviceTokenRequest extends BaseApiPostRequest {

	@FieldName(parameter = "userkey")
	public String mUserKey;

	@FieldName(parameter = "devicetoken")
	public String mDevicetoken;

	@FieldName(parameter = "devicetype")
	public String mDevicetype;

	/**
	 * This is a primitive boolean, so a flag that is never set is sent as false rather than left
	 * out.
	 */
	@FieldName(parameter = "notifydevice")
	public boolean mNotifydevice;

	public void setmUserKey(String userkey) {
		this.mUserKey = userkey;
	}

	public boolean ismNotifydevice() {
		return mNotifydevice;
	}

	public void setmNotifydevice(boolean notifydevice) {
		this.mNotifydevice = notifydevice;
	}

	public String getmDevicetype() {
		return mDevicetype;
	}

	public void setmDevicetype(String devicetype) {
		this.mDevicetype = devicetype;
	}

	public String getmDevicetoken() {
		return mDevicetoken;
	}

	public void setmDevicetoken(String devicetoken) {
		this.mDevicetoken = devicetoken;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
