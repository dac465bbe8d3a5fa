/*
 * Names one stored message for a voice-mail fetch by user key, message ID, folder name and child
 * MIME entity index. Each is a private String sent under its @FieldName key. getHttpPostEntity
 * passes this object to the inherited builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetVoiceMailRequest extends BaseApiPostRequest
{
    @FieldName(parameter = "UserKey")
    private String mUserKey;

    @FieldName(parameter = "MessageID")
    private String mMessageID;

    @FieldName(parameter = "FolderName")
    private String mFolderName;

    /**
     * The index is a String, so a numeric part position must be passed as text such as "0";
     * leaving it unset keeps it null.
     */
    @FieldName(parameter = "ChildMimeEntityIndex")
    private String mChildMimeEntityIndex;

    public GetVoiceMailRequest()
    {
    }

    public String getmUserKey()
    {
        return mUserKey;
    }

    public void setmUserKey(String mUserKey)
    {
        this.mUserKey = mUserKey;
    }

    public String getmMessageID()
    {
        return mMessageID;
    }

    public void setmMessageID(String mMessageID)
    {
        this.mMessageID = mMessageID;
    }

    public String getmFolderName()
    {
        return mFolderName;
    }

    public void setmFolderName(String mFolderName)
    {
        this.mFolderName = mFolderName;
    }


    public String getmChildMimeEntityIndex()
    {
        return mChildMimeEntityIndex;
    }

    public void setmChildMimeEntityIndex(String mChildMimeEntityIndex)
    {
        this.mChildMimeEntityIndex = mChildMimeEntityIndex;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
