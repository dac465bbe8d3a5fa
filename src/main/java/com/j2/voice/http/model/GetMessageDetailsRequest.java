/*
 * Asks for one message's details by naming the user, message, folder and child MIME entity index,
 * plus a download file locator and a flag for fetching the attachment. All parameter keys here are
 * lowercase, unlike the mixed-case keys GetFaxRequest uses for similar fields. getHttpPostEntity
 * passes this object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class GetMessageDetailsRequest extends BaseApiPostRequest {
	@FieldName(parameter = "userkey")
	private String mUserKey;

	@FieldName(parameter = "downloadfilelocator")
	private String mDownloadFileLocator;

	@FieldName(parameter = "messageid")
	private String mMessageID;

	@FieldName(parameter = "foldername")
	private String mFolderName;

	@FieldName(parameter = "childmimeentityindex")
	private String mChildMimeEntityIndex;
	
	/**
	 * This is the only non-string field. It defaults to false, and its getter follows the getm
	 * pattern rather than an is prefix.
	 */
	@FieldName(parameter = "downloadattachment")
	private boolean mDownloadAttachment;

	public String getmUserKey() {
		return mUserKey;
	}

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	public String getmDownloadFileLocator() {
		return mDownloadFileLocator;
	}

	public void setmDownloadFileLocator(String mDownloadFileLocator) {
		this.mDownloadFileLocator = mDownloadFileLocator;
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

	public boolean getmDownloadAttachment() {
		return mDownloadAttachment;
	}

	public void setmDownloadAttachment(boolean mDownloadAttachment) {
		this.mDownloadAttachment = mDownloadAttachment;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
