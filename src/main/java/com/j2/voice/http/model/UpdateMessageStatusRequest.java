/*
 * Sets the status of one message, identified by user key, folder and message ID, through a POST
 * request. The body comes from passing this object to the inherited getHttpPostEntity overload.
 * Each field has matching Gson and @FieldName names.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class UpdateMessageStatusRequest extends BaseApiPostRequest {
	
	@SerializedName("UserKey")
	@FieldName(parameter = "UserKey")
	public String UserKey;
	
	@SerializedName("FolderName")
	@FieldName(parameter = "FolderName")
	public String FolderName;
	
	@SerializedName("MessageId")
	@FieldName(parameter = "MessageId")
	public String MessageId;
	
	/**
	 * This is a primitive boolean, so a request built without calling setMessageStatus carries
	 * false.
	 */
	@SerializedName("MessageStatus")
	@FieldName(parameter = "MessageStatus")
	public boolean MessageStatus;

	public void setUserKey(String mUserKey) {
		UserKey = mUserKey;
	}

	public void setFolderName(String mFolderName) {
		FolderName = mFolderName;
	}

	public void setMessageId(String mMessageId) {
		MessageId = mMessageId;
	}

	public void setMessageStatus(boolean mMessageStatus) {
		MessageStatus = mMessageStatus;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
