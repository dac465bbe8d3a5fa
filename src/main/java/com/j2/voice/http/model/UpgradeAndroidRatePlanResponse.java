/*
 * Receives the JSON reply to a rate plan upgrade, with Gson mapping each key to a field: return
 * code, error text, transaction ID, user and company keys, phone numbers, SMS and usage flags, and
 * a password. Keys missing from the reply leave their fields at false, 0 or null.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpgradeAndroidRatePlanResponse {

	@SerializedName("ReturnCode")
	public String mReturnCode;

	@SerializedName("Password")
	public String mPassword;

	@SerializedName("SMSActive")
	public boolean mSMSActive;

	@SerializedName("UserKey")
	public int mUserKey;

	@SerializedName("ErrorDescription")
	public String mErrorDescription;

	@SerializedName("TransactionId")
	public String mTransactionId;

	@SerializedName("AllowRatePlanUpgrade")
	public boolean mAllowRatePlanUpgrade;

	@SerializedName("PhoneNumbers")
	public ArrayList<String> mPhoneNumbers;

	@SerializedName("CompanyKey")
	public int mCompanyKey;

	@SerializedName("HasExceededFreeMinutesUsageLimit")
	public boolean mHasExceededFreeMinutesUsageLimit;
}
