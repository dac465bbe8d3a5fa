/*
 * Requests speed-dial data for one user, sending the key as the lowercase userkey parameter;
 * getHttpPostEntity passes this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetSpeedDialRequest extends BaseApiPostRequest
{
    /**
     * An int, so an unset key is 0 rather than null.
     */
    @FieldName(parameter = "userkey")
    public int userkey;

    public void setUserkey(int userkey) {
        this.userkey = userkey;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
