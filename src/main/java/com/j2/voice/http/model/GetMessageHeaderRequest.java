/*
 * Requests a range of message headers for a user, given a folder, a message type filter, the start
 * and end of the range and a sort type. All are private strings with lowercase @FieldName keys.
 * Callers set the fields through the setters and call getHttpPostEntity, which passes this object
 * to the inherited overload to produce the POST body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetMessageHeaderRequest extends BaseApiPostRequest{
	@FieldName(parameter = "userkey")
	private String mUserKey;
	
	@FieldName(parameter = "foldername")
	private String mFolderName;
	
	@FieldName(parameter = "mailmessagetypes")
	private String mMailMessageType;
	
	/**
	 * Both range bounds are Strings, so callers supply numbers already formatted as text, for
	 * example "1" and "20".
	 */
	@FieldName(parameter = "startrange")
	private String mStartRange;
	
	@FieldName(parameter = "endrange")
	private String mEndRange;
	
	@FieldName(parameter = "messagesorttype")
	private String mMessageSortType;

	public String getmUserKey() {
		return mUserKey;
	}

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	public String getmFolderName() {
		return mFolderName;
	}

	public void setmFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}

	public String getmMailMessageType() {
		return mMailMessageType;
	}

	public void setmMailMessageType(String mMailMessageType) {
		this.mMailMessageType = mMailMessageType;
	}

	public String getmStartRange() {
		return mStartRange;
	}

	public void setmStartRange(String mStartRange) {
		this.mStartRange = mStartRange;
	}

	public String getmEndRange() {
		return mEndRange;
	}

	public void setmEndRange(String mEndRange) {
		this.mEndRange = mEndRange;
	}

	public String getmMessageSortType() {
		return mMessageSortType;
	}

	public void setmMessageSortType(String mMessageSortType) {
		this.mMessageSortType = mMessageSortType;
	}
	
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
	
	
}
