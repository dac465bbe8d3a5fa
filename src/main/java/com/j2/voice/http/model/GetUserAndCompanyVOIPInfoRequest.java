/*
 * Builds a VOIP-info POST from two private fields: mUserName is sent as phone_and_extension and
 * mSctp as sctp. Both are set through setUserName and setSctp before getHttpPostEntity hands this
 * object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetUserAndCompanyVOIPInfoRequest extends BaseApiPostRequest
{
    /**
     * The accessor name (UserName) differs from the parameter key (phone_and_extension); the key
     * in the annotation is what the request carries.
     */
    @FieldName(parameter = "phone_and_extension")
    private String mUserName;

    @FieldName(parameter = "sctp")
    private String mSctp;

    public GetUserAndCompanyVOIPInfoRequest()
    {
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    public String getSctp()
    {
        return mSctp;
    }

    public void setSctp(String sctp)
    {
        mSctp = sctp;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
