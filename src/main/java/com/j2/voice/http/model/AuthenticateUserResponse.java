package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Login reply. UserKey comes as text and callers parse it with Integer.parseInt; Users lists the
 * mailboxes the login can switch between.
 */
public class AuthenticateUserResponse extends BaseApiResponse {

	@SerializedName("UserKey")
	public String userKey;

	@SerializedName("CompanyKey")
	public String companyKey;

	@SerializedName("PrimaryNumber")
	public String primaryNumber;

	@SerializedName("SipDomain")
	public String sipDomain;

	@SerializedName("SipName")
	public String sipName;

	@SerializedName("SipPassword")
	public String sipPassword;

	@SerializedName("CompanyRatePlanID")
	public int mCompanyRatePlanID;

	@SerializedName("IsAdmin")
	public boolean isAdmin;

	@SerializedName("AllowOverage")
	public boolean isAllowOverage;

	@SerializedName("AllowRatePlanUpgrade")
	public boolean isAllowRatePlanUpgrade;

	@SerializedName("ShowRatingPrompt")
	public boolean isShowRatingPrompt;

	@SerializedName("IsMobileVerified")
	public boolean IsMobileVerified;

	@SerializedName("Users")
	public ArrayList<Users> mUsers;

	/**
	 * One mailbox of the login. The list is written to user_mailbox.bin by Java serialization, so
	 * this class is Serializable.
	 */
	public static class Users implements Serializable {

		@SerializedName("UserKey")
		public int userKey;

		@SerializedName("FirstName")
		public String firstName;

		@SerializedName("LastName")
		public String lastName;

		@SerializedName("CallerID")
		public String callerID;

		@SerializedName("PhoneNumbers")
		public ArrayList<String> userPhoneNumbers;

		@SerializedName("SMSActive")
		public boolean smsActive;

		@SerializedName("V2TActive")
		public boolean v2TActive;

		@SerializedName("OutBoundCallsActive")
		public boolean outBoundCallsActive;

		@SerializedName("CallRecordingActive")
		public boolean callRecordingActive;

		@SerializedName("VoiceMessageActive")
		public boolean voiceMessageActive;
	}
}
