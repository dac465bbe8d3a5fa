/*
 * Asks for the states of one country, sending mCountry as the Country POST parameter through the
 * inherited getHttpPostEntity builder; mCountry stays null until setmCountry or a direct write
 * sets it.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetStatesRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "Country")
    public String mCountry;

    public GetStatesRequest()
    {
    }

    public String getmCountry()
    {
        return this.mCountry;
    }

    public void setmCountry(String country)
    {
        mCountry = country;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
