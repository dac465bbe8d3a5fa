/*
 * Holds a message-details reply, with Gson @SerializedName annotations mapping the JSON keys
 * ReturnCode, ErrorDescription and MailDetails onto the private fields. Each MailDetails entry
 * describes one message: flags telling whether it is an email, fax or call recording and whether
 * it has attachments, plus folder, address, date, subject, header and text strings. Unlike the
 * request classes beside it, it does not extend the POST base class and builds no entity; it only
 * holds data.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMessageDetailsResponse {
	/**
	 * Kept as the raw string from the reply; no code in this class interprets it.
	 */
	@SerializedName("ReturnCode")
	private String mReturnCode;
	
	@SerializedName("ErrorDescription")
	private String mErrorDescription;
	
	/**
	 * Stays null if the reply carries no MailDetails key, so callers should check it before
	 * iterating.
	 */
	@SerializedName("MailDetails")
	private ArrayList<MailDetails> mMailDetails;

	public String getReturnCode() {
		return mReturnCode;
	}

	public void setReturnCode(String returnCode) {
		this.mReturnCode = returnCode;
	}

	public String getErrorDescription() {
		return mErrorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.mErrorDescription = errorDescription;
	}

	public  ArrayList<MailDetails> getMailDetails() {
		return mMailDetails;
	}

	/**
	 * Despite its name, this setter replaces the MailDetails list that getMailDetails returns.
	 */
	public void setMailHeaders( ArrayList<MailDetails> mailHeaders) {
		this.mMailDetails = mailHeaders;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing response object.
	 */
	public class MailDetails {
		
		/**
		 * Boolean fields default to false when the reply leaves a flag out, so an absent flag
		 * reads the same as an explicit false.
		 */
		@SerializedName("Email")
		private boolean isEmail;
		
		@SerializedName("FaxMail")
		private boolean isFaxMail;
		
		@SerializedName("CallRecordedMail")
		private boolean isCallRecordedMail;

		
		@SerializedName("HasAttachments")
		private boolean hasAttachments;
		
		@SerializedName("MailFolder")
		private String mMailFolder;

		@SerializedName("MessageCc")
		private String mMessageCc;

		@SerializedName("MessageDate")
		private String mMessageDate;

		@SerializedName("MessageFrom")
		private String mMessageFrom;

		@SerializedName("MessageID")
		private String mMessageID;

		@SerializedName("MessageSubject")
		private String mMessageSubject;

		@SerializedName("MessageTo")
		private String mMessageTo;
		
		/**
		 * Holds the value under the JSON key XPMI_V2TTEXT. The field name drops the underscores,
		 * so look up the key through this annotation.
		 */
		@SerializedName("XPMI_V2TTEXT")
		private String mXPMIV2TText;
		
		@SerializedName("MessageHeader")
		private String mMessageHeader;
		
		@SerializedName("MessageReplyTo")
		private String mMessageReplyTo;
		

		public String getmMessageHeader() {
			return mMessageHeader;
		}

		public void setmMessageHeader(String mMessageHeader) {
			this.mMessageHeader = mMessageHeader;
		}

		public String getmMessageReplyTo() {
			return mMessageReplyTo;
		}

		public void setmMessageReplyTo(String mMessageReplyTo) {
			this.mMessageReplyTo = mMessageReplyTo;
		}

		public boolean isCallRecordedMail() {
			return isCallRecordedMail;
		}

		public void setCallRecordedMail(boolean isCallRecordedMail) {
			this.isCallRecordedMail = isCallRecordedMail;
		}

		public boolean isEmail() {
			return isEmail;
		}

		public void setEmail(boolean isEmail) {
			this.isEmail = isEmail;
		}

		public boolean isFaxMail() {
			return isFaxMail;
		}

		public void setFaxMail(boolean isFaxMail) {
			this.isFaxMail = isFaxMail;
		}

		/**
		 * Named isHasAttachments, following the is-prefix pattern the other flag getters use.
		 */
		public boolean isHasAttachments() {
			return hasAttachments;
		}

		public void setHasAttachments(boolean hasAttachments) {
			this.hasAttachments = hasAttachments;
		}

		public String getmMailFolder() {
			return mMailFolder;
		}

		public void setmMailFolder(String mMailFolder) {
			this.mMailFolder = mMailFolder;
		}

		public String getmMessageCc() {
			return mMessageCc;
		}

		public void setmMessageCc(String mMessageCc) {
			this.mMessageCc = mMessageCc;
		}

		public String getmMessageDate() {
			return mMessageDate;
		}

		public void setmMessageDate(String mMessageDate) {
			this.mMessageDate = mMessageDate;
		}

		public String getmMessageFrom() {
			return mMessageFrom;
		}

		public void setmMessageFrom(String mMessageFrom) {
			this.mMessageFrom = mMessageFrom;
		}

		public String getmMessageID() {
			return mMessageID;
		}

		public void setmMessageID(String mMessageID) {
			this.mMessageID = mMessageID;
		}

		public String getmMessageSubject() {
			return mMessageSubject;
		}

		public void setmMessageSubject(String mMessageSubject) {
			this.mMessageSubject = mMessageSubject;
		}

		public String getmMessageTo() {
			return mMessageTo;
		}

		public void setmMessageTo(String mMessageTo) {
			this.mMessageTo = mMessageTo;
		}

		public String getmXPMIV2TText() {
			return mXPMIV2TText;
		}

		public void setmXPMIV2TText(String mXPMIV2TText) {
			this.mXPMIV2TText = mXPMIV2TText;
		}
		
	}

	
}
