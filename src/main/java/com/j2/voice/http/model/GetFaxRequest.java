/*
 * Identifies one fax to fetch by user key, message ID, folder name and child MIME entity index.
 * All four are private strings reached only through getters and setters. getHttpPostEntity passes
 * this object to the inherited overload to produce the request body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetFaxRequest extends BaseApiPostRequest{
	
	@FieldName(parameter = "UserKey")
	private String mUserKey;
	
	@FieldName(parameter = "MessageID")
	private String mMessageID;
	
	@FieldName(parameter = "FolderName")
	private String mFolderName;
	
	/**
	 * Kept as a String although it names an index, so callers pass the number already formatted as
	 * text.
	 */
	@FieldName(parameter = "ChildMimeEntityIndex")
	private String mChildMimeEntityIndex;

	public String getmUserKey() {
		return mUserKey;
	}

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	public String getmMessageID() {
		return mMessageID;
	}

	public void setmMessageID(String mMessageID) {
		this.mMessageID = mMessageID;
	}

	public String getmFolderName() {
		return mFolderName;
	}

	public void setmFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}

	public String getmChildMimeEntityIndex() {
		return mChildMimeEntityIndex;
	}

	public void setmChildMimeEntityIndex(String mChildMimeEntityIndex) {
		this.mChildMimeEntityIndex = mChildMimeEntityIndex;
	}
	
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

}
