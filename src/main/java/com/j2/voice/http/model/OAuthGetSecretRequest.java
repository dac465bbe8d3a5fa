/*
 * Describes the calling device and app for a secret request in six lowercase POST parameters: ID,
 * token, type, product, OS version and app version. The fields are public with setters only, and
 * getHttpPostEntity passes this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class OAuthGetSecretRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "deviceid")
    public String mDeviceId;
    @FieldName(parameter = "devicetoken")
    public String mDeviceToken;
    @FieldName(parameter = "devicetype")
    public String mDeviceType;
    @FieldName(parameter = "product")
    public String mProduct;
    @FieldName(parameter = "osversion")
    public String mOsversion;
    @FieldName(parameter = "appversion")
    public String mAppversion;

    public void setProduct(String product)
    {
        mProduct = product;
    }

    public void setDeviceType(String deviceType)
    {
        mDeviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken)
    {
        mDeviceToken = deviceToken;
    }


    /**
     * The setter name uses DeviceId while the key stays deviceid; any field left unset remains
     * null when the entity is built.
     */
    public void setDeviceId(String deviceid)
    {
        mDeviceId = deviceid;
    }

    public void setOsversion(String osversion)
    {
        mOsversion = osversion;
    }

    public void setAppversion(String appversion)
    {
        mAppversion = appversion;
    }

    public OAuthGetSecretRequest()
    {
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
