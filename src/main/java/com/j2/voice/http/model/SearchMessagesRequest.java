/*
 * Carries the inputs of a message search as a POST request: user key, folder, message types, a
 * start and end range, a sort type, the numbers to search for and the last message ID. Callers
 * fill the public fields directly or through the setters, then call getHttpPostEntity to form the
 * request body.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class SearchMessagesRequest extends BaseApiPostRequest {

	
	@SerializedName("UserKey")
	@FieldName(parameter = "UserKey")
	public String UserKey;
	
	@SerializedName("FolderName")
	@FieldName(parameter = "FolderName")
	public String FolderName;
	
	@SerializedName("MailMessageTypes")
	@FieldName(parameter = "MailMessageTypes")
	public String MailMessageTypes;
	
	/**
	 * StartRange and EndRange are held as strings, so any numeric bounds must be formatted by the
	 * caller before they are set.
	 */
	@SerializedName("StartRange")
	@FieldName(parameter = "StartRange")
	public String StartRange;
	
	@SerializedName("EndRange")
	@FieldName(parameter = "EndRange")
	public String EndRange;
	
	@SerializedName("MessageSortType")
	@FieldName(parameter = "MessageSortType")
	public String MessageSortType;
	
	/**
	 * SearchNumbers is the only array field, and its setter stores the caller's array itself, so
	 * later changes to that array show up in this request.
	 */
	@SerializedName("SearchNumbers")
	@FieldName(parameter = "SearchNumbers")
	public String[] SearchNumbers;
	
	@SerializedName("LastMessageID")
	@FieldName(parameter = "LastMessageID")
	public String LastMessageID;

	public void setUserKey(String mUserKey) {
		UserKey = mUserKey;
	}

	public void setFolderName(String mFolderName) {
		FolderName = mFolderName;
	}

	public void setMailMessageTypes(String mMailMessageTypes) {
		MailMessageTypes = mMailMessageTypes;
	}

	public void setStartRange(String mStartRange) {
		StartRange = mStartRange;
	}

	public void setEndRange(String mEndRange) {
		EndRange = mEndRange;
	}

	public void setMessageSortType(String mMessageSortType) {
		MessageSortType = mMessageSortType;
	}

	public void setSearchNumbers(String[] mSearchNumbers) {
		SearchNumbers = mSearchNumbers;
	}

	public void setLastMessageID(String mLastMessageID) {
		LastMessageID = mLastMessageID;
	}

	/**
	 * Delegates to the inherited overload and passes this request as its argument.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
