/*
 * Gathers the filters for a phone-number search, sent as the spnum, bureaunumbertype, category,
 * numberprefix and recordcount POST parameters. Callers fill the fields through the setters or
 * directly, since they are public. getHttpPostEntity then passes this object to the inherited
 * builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetSearchNumberRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "spnum")
    public String mSPNum;
    @FieldName(parameter = "bureaunumbertype")
    public String mBureauNumberType;
    @FieldName(parameter = "category")
    public String mCategory;
    @FieldName(parameter = "numberprefix")
    public String mNumberPrefix;
    /**
     * The record count is a String, so a caller with a number must convert it, for example passing
     * "10" rather than 10.
     */
    @FieldName(parameter = "recordcount")
    public String mRecordCount;

    public GetSearchNumberRequest()
    {
    }

    public String getmSPNum()
    {
        return this.mSPNum;
    }

    public void setmSPNum(String spNum)
    {
        mSPNum = spNum;
    }

    public String getmBureauNumberType()
    {
        return this.mBureauNumberType;
    }

    public void setmBureauNumberType(String bureauNumberType)
    {
        mBureauNumberType = bureauNumberType;
    }

    public String getmCategory()
    {
        return this.mCategory;
    }

    public void setmCategory(String category)
    {
        mCategory = category;
    }

    public String getmNumberPrefix()
    {
        return this.mNumberPrefix;
    }

    public void setmNumberPrefix(String numberPrefix)
    {
        mNumberPrefix = numberPrefix;
    }

    public String getmRecordCount()
    {
        return this.mRecordCount;
    }

    public void setmRecordCount(String recordCount)
    {
        mRecordCount = recordCount;
    }

    /**
     * Declared to throw UnsupportedEncodingException when the entity is built; any field left
     * unset is still null at that point.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
