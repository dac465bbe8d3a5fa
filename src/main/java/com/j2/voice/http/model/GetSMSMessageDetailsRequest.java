package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Asks for the messages of one SMS thread in a folder.
 */
public class GetSMSMessageDetailsRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	private String mUserKey;

	@FieldName(parameter = "FolderName")
	private String mFolderName;

	@FieldName(parameter = "ThreadID")
	private String mThreadID;

	public void setUserKey(String userKey) {
		this.mUserKey = userKey;
	}

	public void setFolderName(String folderName) {
		this.mFolderName = folderName;
	}

	public void setThreadID(String threadID) {
		this.mThreadID = threadID;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
