/*
 * Sends one user key as the UserKey POST parameter to fetch that user's settings; setmUserKey
 * fills it and getHttpPostEntity passes this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetUserSettingsDataRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "UserKey")
    public String mUserKey;

    public GetUserSettingsDataRequest()
    {
    }

    public void setmUserKey(String userKey)
    {
        mUserKey = userKey;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
