/*
 * Sends one device ID under the lowercase deviceid key, unlike the DeviceID key in
 * GetMobileDeviceRequest; setDeviceid fills it before getHttpPostEntity passes this object to the
 * inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class HasMobileDeviceIdRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "deviceid")
    public String deviceid;

    public HasMobileDeviceIdRequest()
    {
    }

    public void setDeviceid(String deviceid)
    {
        this.deviceid = deviceid;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
