/*
 * Collects the user key, date range, row window and sort order for a call-history query as six
 * POST parameters. The fields are public and have setters but no getters. getHttpPostEntity passes
 * this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetUserCallHistoryRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "UserKey")
    public String mUserKey;
    @FieldName(parameter = "FromDate")
    public String mFromDate;
    @FieldName(parameter = "ToDate")
    public String mToDate;
    /**
     * StartRow and EndRow are Strings, so paging numbers must be turned into text, for example "1"
     * and "50"; no check here keeps StartRow below EndRow.
     */
    @FieldName(parameter = "StartRow")
    public String mStartRow;
    @FieldName(parameter = "EndRow")
    public String mEndRow;
    @FieldName(parameter = "SortOrder")
    public String mSortOrder;

    public GetUserCallHistoryRequest()
    {
    }

    public void setmUserKey(String userKey)
    {
        mUserKey = userKey;
    }

    public void setmFromDate(String fromDate)
    {
        mFromDate = fromDate;
    }

    public void setmToDate(String toDate)
    {
        mToDate = toDate;
    }

    public void setmStartRow(String startRow)
    {
        mStartRow = startRow;
    }

    public void setmEndRow(String endRow)
    {
        mEndRow = endRow;
    }

    public void setmSortOrder(String sortOrder)
    {
        mSortOrder = sortOrder;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
