/*
 * Builds a delete request from a user key, an IsDelete flag and a list of MailHeaderDelete
 * entries, each naming a message ID, mail folder and SMS value. Every field carries both a
 * @FieldName key and a Gson @SerializedName name with the same text. getHttpPostEntity passes the
 * whole object to the inherited overload.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;

public class DeleteMessageRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	@SerializedName("UserKey")
	public String mUserKey;

	/**
	 * Package-private, unlike the public fields around it; a flag that is never set stays false.
	 */
	@FieldName(parameter = "IsDelete")
	@SerializedName("IsDelete")
	boolean IsDelete;

	@FieldName(parameter = "MailHeader")
	@SerializedName("MailHeader")
	public List<MailHeaderDelete> mMailHeaderDeleteList;

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	public void setIsDelete(boolean isDelete) {
		IsDelete = isDelete;
	}

	public void setmMailHeaderDeleteList(
			List<MailHeaderDelete> mMailHeaderDeleteList) {
		this.mMailHeaderDeleteList = mMailHeaderDeleteList;
	}

	/**
	 * Non-static inner class, so instances are created from an enclosing request, for example
	 * request.new MailHeaderDelete().
	 */
	public class MailHeaderDelete {
		@FieldName(parameter = "MessageID")
		@SerializedName("MessageID")
		public String mMessageID;

		@FieldName(parameter = "MailFolder")
		@SerializedName("MailFolder")
		public String mMailFolder;

		@FieldName(parameter = "SMS")
		@SerializedName("SMS")
		public String SMS;

		public void setmMessageID(String mMessageID) {
			this.mMessageID = mMessageID;
		}

		public void setmMailFolder(String mMailFolder) {
			this.mMailFolder = mMailFolder;
		}

		public void setSMS(String sMS) {
			SMS = sMS;
		}


	}



	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

}
