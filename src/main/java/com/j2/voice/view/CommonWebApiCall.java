/*
 * Builds request objects for the voice service's web API and passes each one to a matching
 * HttpWebApiCall method, along with the server URL, a dialog message, a response callback, a
 * Context and a numeric code. Most API methods accept either a Context or a Fragment. The Context
 * is used when it is non-null; otherwise the Fragment is used with its Activity, and whichever is
 * chosen is cast to IBaseApiResponse to receive the reply. Many requests read the user key from
 * the "loginUserInfo" shared preferences, so they expect a login to have stored it, and they send
 * 0 when it is missing. Outgoing calls go from placeCallValidation to placeCallViaC2C, which uses
 * stored usage flags to choose between a limit dialog, a server-side limit check and a direct
 * click-to-call request. The remaining helpers cover device-side actions: native dialling with a
 * toggled receiver, adding a contact, the clipboard, opening the market page and saving phone
 * numbers to "sip_pref".
 */
package com.j2.voice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.google.android.c2dm.C2DMessaging;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddUserMobileVerificationCodeRequest;
import com.j2.voice.http.model.AuthenticateUserRequest;
import com.j2.voice.http.model.ClickToCallSPARequest;
import com.j2.voice.http.model.GetAreaCodesByCityRequest;
import com.j2.voice.http.model.GetCitiesByStateRequest;
import com.j2.voice.http.model.GetCountriesRequest;
import com.j2.voice.http.model.GetMessageHeaderRequest;
import com.j2.voice.http.model.GetSMSMessageDetailsRequest;
import com.j2.voice.http.model.GetSearchNumberRequest;
import com.j2.voice.http.model.GetStatesRequest;
import com.j2.voice.http.model.GetUserCallHistoryRequest;
import com.j2.voice.http.model.GetUserSettingsDataRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitRequest;
import com.j2.voice.http.model.HasMobileDeviceIdRequest;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SetUserFmFmRequest;
import com.j2.voice.http.model.UpgradeAndroidRatePlanRequest;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeRequest;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;

/**
 * Every member is static, so callers use the class name directly and nothing here depends on an
 * instance.
 */
public class CommonWebApiCall {
	static boolean ifNetworkError = false;

	/**
	 * Has Mobile device id.
	 * 
	 * @param _Context
	 *            the _ context
	 */

	public static void hadMobileDeviceId(Context _Context) {
		// The device id comes from Utils.getDeviceId. The Context doubles as the response
		// callback, so it must implement IBaseApiResponse or the cast throws ClassCastException.
		HasMobileDeviceIdRequest mHasMobileDeviceIdRequest = new HasMobileDeviceIdRequest();
		mHasMobileDeviceIdRequest.setDeviceid(Utils.getDeviceId(_Context));
		HttpWebApiCall.hasMobileDeviceId(VoiceApplication.getServerUrl(),
				_Context.getString(R.string.dialogMsgAuthUser),
				mHasMobileDeviceIdRequest, (IBaseApiResponse) _Context,
				_Context, 805);
	}

	/**
	 * Call get userSettings api .
	 * 
	 * @param _Context
	 *            the _ context
	 * 
	 */

	public static void callGetUserSettingsData(Context _Context,
			Fragment mFragment) {
		GetUserSettingsDataRequest mGetUserSettingsDataRequest = new GetUserSettingsDataRequest();
		// The stored int user key is sent as a string, so a user who is not logged in is sent as
		// "0".
		mGetUserSettingsDataRequest.setmUserKey(String
				.valueOf(VoiceApplication.getSharedPreference(
						"loginUserInfo",
						Context.MODE_PRIVATE).getInt(
						"userKey", 0)));
		// Only one branch runs: a non-null Context wins, and if both arguments are null no request
		// is sent. Both branches use code 808.
		if (_Context != null) {
			HttpWebApiCall.callGetUserSettingsData(
					VoiceApplication.getServerUrl(),
					_Context.getString(R.string.dialogMsgAuthUser),
					mGetUserSettingsDataRequest, (IBaseApiResponse) _Context,
					_Context, 808);
		} else if (mFragment != null) {
			// The fragment branch has no Context to load resources from, so it takes the dialog
			// text from the application instance and passes the fragment's Activity as the
			// Context.
			HttpWebApiCall.callGetUserSettingsData(
					VoiceApplication.getServerUrl(),
					VoiceApplication.getInstance().getString(
							R.string.dialogMsgAuthUser),
					mGetUserSettingsDataRequest, (IBaseApiResponse) mFragment,
					mFragment.getActivity(), 808);
		}
	}

	/**
	 * Call AuthenticateUser api for login
	 * 
	 * @param context
	 *            the context
	 * @param userName
	 *            the user name
	 * @param password
	 *            the password
	 */

	public static void callAuthenticateUser(Context context, String userName,
			String password, boolean isAsynchCall) {
		AuthenticateUserRequest mAuthenticateUserRequest = new AuthenticateUserRequest();
		mAuthenticateUserRequest.setmUsername(userName);
		mAuthenticateUserRequest.setmPassword(password);
		// The product field is the brand string resource, so the same code sends whatever product
		// name the build's resources define.
		mAuthenticateUserRequest.setmProduct(context
				.getString(R.string.brand));
		AppLog.showLogD("LOG_TAG",
				"Brand = " + context.getString(R.string.brand));

		// A non-empty registration id is sent as the device id; an empty one leads to an explicit
		// empty device id, so the field is always set.
		if (!C2DMessaging.getRegistrationId(context).equalsIgnoreCase("")) {
			mAuthenticateUserRequest.setmDeviceid(C2DMessaging
					.getRegistrationId(context));
		} else {
			mAuthenticateUserRequest.setmDeviceid("");
		}
		// The notify flag "1" and the device type "Android" are sent on every login, together with
		// the device model, OS version and app version collected below.
		mAuthenticateUserRequest.setmNotifydevice("1");
		mAuthenticateUserRequest.setmDeviceType("Android");
		AppLog.showLogE("LOG_TAG",
				"Device name is  " + Utils.getDeviceName());
		mAuthenticateUserRequest.setmDevicemodel(Utils.getDeviceName());
		AppLog.showLogE("LOG_TAG",
				"OS version -->" + Utils.getOsVersionName());
		mAuthenticateUserRequest.setmOsversion(Utils.getOsVersionName());
		AppLog.showLogE("LOG_TAG",
				"App Version name is  " + Utils.getAppVersionName());
		mAuthenticateUserRequest.setAppversion(Utils.getAppVersionName());
		// ip printed in below line
		AppLog.showLogE(
				"LOG_TAG",
				"ip address printed is "
						+ Utils.getIPAddress(true));
		// The source IP is whatever Utils.getIPAddress(true) returns at the moment of the call.
		mAuthenticateUserRequest.setmSourceip(Utils.getIPAddress(true));
		String message;
		// For asynchronous calls an empty dialog message is passed; synchronous calls pass the
		// dialogMsgAuthUser text. Both kinds use code 800.
		if (isAsynchCall) {
			message = "";
		} else {
			message = context.getString(R.string.dialogMsgAuthUser);
		}
		HttpWebApiCall.authenticateUser(VoiceApplication.getServerUrl(),
				message, mAuthenticateUserRequest,
				(IBaseApiResponse) context, context,
				800);

	}

	/**
	 * 
	 * Call OAuth Tokenpassword for get access token wit user name and password
	 * for activation
	 *
	 */

	public static void callOAuthTokenPassword(Context context,
			String userName, String password, String product) {

		// Builds a password-grant token request from the username, password and product. An empty
		// dialog message and code 902 are passed, and the context must implement IBaseApiResponse.
		OAuthTokenPasswordRequest oauthTokenPasswordRequest = new OAuthTokenPasswordRequest();
		oauthTokenPasswordRequest
				.setGrantType("password");
		oauthTokenPasswordRequest
				.setUserName(userName);
		oauthTokenPasswordRequest
				.setPassword(password);
		oauthTokenPasswordRequest
				.setProduct(product);

		HttpWebApiCall.oauthTokenPassword(VoiceApplication.getServerUrl(), "",
				oauthTokenPasswordRequest, (IBaseApiResponse) context, context,
				902);

	}

	/**
	 * 
	 * Has exceeded freeminutes usage limit request.
	 * 
	 * @param _context
	 *            the _context
	 * @param userKey
	 *            the user key
	 */

	public static void hasExceededFreeMinutesUsageLimitRequest(
			Context _context, Fragment mFragment, String dialogMessage,
			String userKey) {
		// The user key is taken from the caller as given, unlike the BeforeC2C variant, which
		// reads it from preferences. The trailing null means no number travels with this request.
		HasExceededFreeMinutesUsageLimitRequest mHasExceededFreeMinutesUsageLimitRequest = new HasExceededFreeMinutesUsageLimitRequest();
		mHasExceededFreeMinutesUsageLimitRequest.setUserKey(userKey);
		if (_context != null) {

			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), dialogMessage,
					mHasExceededFreeMinutesUsageLimitRequest,
					(IBaseApiResponse) _context, _context,
					813, null);
		} else if (mFragment != null) {
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), dialogMessage,
					mHasExceededFreeMinutesUsageLimitRequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					813, null);
		}
	}

	/**
	 * 
	 * Has exceeded free minute usage limit before c2 c.
	 * 
	 * @param _context
	 *            the _context
	 * @param number
	 *            the number
	 */

	public static void hasExceededFreeMinuteUsageLimitBeforeC2C(
			Context _context, Fragment mFragment, String dialogMessage,
			String number) {
		// Uses the same request type as hasExceededFreeMinutesUsageLimitRequest but sends code 838
		// and passes the number to dial as the extra argument, so the number to call goes along
		// with the limit check.
		HasExceededFreeMinutesUsageLimitRequest mHasExceededFreeMinutesUsageLimitRequest = new HasExceededFreeMinutesUsageLimitRequest();
		// The key comes from "loginUserInfo" and defaults to 0 when it is absent.
		int userKey = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getInt("userKey", 0);
		mHasExceededFreeMinutesUsageLimitRequest
				.setUserKey(String.valueOf(userKey));
		if (_context != null) {
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), dialogMessage,
					mHasExceededFreeMinutesUsageLimitRequest,
					(IBaseApiResponse) _context, _context,
					838,
					number);
		} else if (mFragment != null) {
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), dialogMessage,
					mHasExceededFreeMinutesUsageLimitRequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					838,
					number);
		}
	}

	/**
	 * Call get user call history.
	 * 
	 * @param _context
	 *            the _context
	 * @param dialogMsg
	 *            the dialog msg
	 * @param userKey
	 *            the user key
	 * @param fromData
	 *            the from data
	 * @param toDate
	 *            the to date
	 * @param startRow
	 *            the start row
	 * @param endRow
	 *            the end row
	 * @param sortOrder
	 *            the sort order
	 * @param intUrlCode
	 *            the int url code
	 */

	public static void callGetUserCallHistory(Context _context,
			Fragment mFragment, String dialogMsg, String userKey,
			String fromData, String toDate, String startRow, String endRow,
			String sortOrder, int intUrlCode) {
		// The date and paging values are forwarded unchanged as strings. The caller picks
		// intUrlCode, so the same request can be sent under different codes.
		GetUserCallHistoryRequest mGetUserCallHistoryRequest = new GetUserCallHistoryRequest();
		mGetUserCallHistoryRequest.setmUserKey(userKey);
		mGetUserCallHistoryRequest.setmFromDate(fromData);
		mGetUserCallHistoryRequest.setmToDate(toDate);
		mGetUserCallHistoryRequest.setmStartRow(startRow);
		mGetUserCallHistoryRequest.setmEndRow(endRow);
		mGetUserCallHistoryRequest.setmSortOrder(sortOrder);

		if (_context != null) {
			HttpWebApiCall.getUserCallHistory(VoiceApplication.getServerUrl(),
					dialogMsg, mGetUserCallHistoryRequest,
					(IBaseApiResponse) _context, _context, intUrlCode);
		} else if (mFragment != null) {
			HttpWebApiCall.getUserCallHistory(VoiceApplication.getServerUrl(),
					dialogMsg, mGetUserCallHistoryRequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					intUrlCode);
		}
	}

	/**
	 * Click-to-callSPA Call
	 * 
	 * @param _context
	 *            the _context
	 * @param mCallBackNumber
	 *            the m call back number
	 * @param mCallerIdName
	 *            the mCaller id name
	 */

	public static void callClickToCallSPA(Context _context, Fragment mFragment,
			String mCallBackNumber, String mCallerIdName) {
		// The user key is read from preferences as an int, and the caller-id number is always the
		// account's subscription number, so only the callback number and name vary per call.
		ClickToCallSPARequest mClickToCallSPARequest = new ClickToCallSPARequest();
		mClickToCallSPARequest.setmUserKey(VoiceApplication
				.getSharedPreference("loginUserInfo",
						Context.MODE_PRIVATE).getInt(
						"userKey", 0));
		mClickToCallSPARequest.setmCallerIdNumber(VoiceApplication
				.getUserSubscriptionNumber());
		mClickToCallSPARequest.setmCallBackNumber(mCallBackNumber);
		mClickToCallSPARequest.setmCallerIdName(mCallerIdName);
		if (_context != null) {
			// Both branches use code 820 and the dialogMsgAuthUser text.
			HttpWebApiCall.callClickToCallSPA(VoiceApplication.getServerUrl(),
					_context.getString(R.string.dialogMsgAuthUser),
					mClickToCallSPARequest, (IBaseApiResponse) _context,
					_context, 820);
		} else if (mFragment != null) {
			HttpWebApiCall.callClickToCallSPA(VoiceApplication.getServerUrl(),
					VoiceApplication.getInstance().getString(
							R.string.dialogMsgAuthUser), mClickToCallSPARequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					820);
		}

	}

	public static void getMessageHeader(Context _contex, Fragment mFragment,
			String dialogMessage, String mailMessageType, int mUserKey,
			int startRange, int endRange, String folderName, String sortType,
			int WebServiceCode) {

		GetMessageHeaderRequest getMessageHeaderRequest = new GetMessageHeaderRequest();

		// The mailbox key is preferred, and 0 counts as not stored. For example, UserMailBoxKey 0
		// with userKey 1234 sends "1234", while UserMailBoxKey 5678 sends "5678" whatever userKey
		// holds.
		int mailBoxKey = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getInt("UserMailBoxKey", 0);

		getMessageHeaderRequest
				.setmUserKey(String.valueOf(mailBoxKey == 0 ? VoiceApplication
						.getSharedPreference(
								"loginUserInfo",
								Context.MODE_PRIVATE).getInt(
								"userKey", 0)
						: mailBoxKey));
		getMessageHeaderRequest.setmFolderName(folderName);
		getMessageHeaderRequest.setmMailMessageType(mailMessageType);
		// The int range bounds are converted to strings before they go on the request.
		getMessageHeaderRequest.setmStartRange(String.valueOf(startRange));
		getMessageHeaderRequest.setmEndRange(String.valueOf(endRange));
		getMessageHeaderRequest.setmMessageSortType(sortType);

		if (_contex != null) {
			HttpWebApiCall.getMessageHeader(VoiceApplication.getServerUrl(),
					dialogMessage, getMessageHeaderRequest,
					(IBaseApiResponse) _contex, _contex, WebServiceCode);
		} else if (mFragment != null) {
			HttpWebApiCall.getMessageHeader(VoiceApplication.getServerUrl(),
					dialogMessage, getMessageHeaderRequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					WebServiceCode);
		}

	}

	public static void searchMessages(Context _context, Fragment mFragment,
			String dialogMessage, String folderName, String mailMessageTypes,
			int startRange, int endRange, String sortType,
			String[] searchNumbers, String lastMessageId, int WebServiceCode) {
		SearchMessagesRequest searchMessagesRequest = new SearchMessagesRequest();
		searchMessagesRequest.setFolderName(folderName);
		// The key is chosen by getUserKey, which applies the same mailbox-first fallback as
		// getMessageHeader.
		searchMessagesRequest.setUserKey(String.valueOf(getUserKey()));
		searchMessagesRequest.setMailMessageTypes(mailMessageTypes);
		searchMessagesRequest.setStartRange(String.valueOf(startRange));
		searchMessagesRequest.setEndRange(String.valueOf(endRange));
		searchMessagesRequest.setMessageSortType(sortType);
		searchMessagesRequest.setSearchNumbers(searchNumbers);
		// An empty id leaves the last message id unset. A null id is still forwarded, because
		// "".equals(null) is false.
		if (!"".equals(lastMessageId)) {
			searchMessagesRequest.setLastMessageID(lastMessageId);
		}

		if (_context != null) {
			HttpWebApiCall.searchMessages(VoiceApplication.getServerUrl(),
					dialogMessage, searchMessagesRequest,
					(IBaseApiResponse) _context, _context, WebServiceCode);
		} else if (mFragment != null) {
			HttpWebApiCall.searchMessages(VoiceApplication.getServerUrl(),
					dialogMessage, searchMessagesRequest,
					(IBaseApiResponse) mFragment, mFragment.getActivity(),
					WebServiceCode);
		}
	}

	/**
	 * Returns the mailbox key when one is stored and falls back to the login user key; it returns
	 * 0 when neither is present, for example after clearUserData.
	 */
	public static int getUserKey() {
		int mUserKey = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getInt("UserMailBoxKey", 0);
		if (mUserKey == 0) {
			mUserKey = VoiceApplication.getSharedPreference(
					"loginUserInfo",
					Context.MODE_PRIVATE).getInt(
					"userKey", 0);
		}
		return mUserKey;
	}

	/**
	 * API to get Message Details.
	 * 
	 * @param _contex
	 *            the _contex
	 * @param dialogMsg
	 *            the dialog msg
	 * @param mUserKey
	 *            the m user key
	 * @param folderName
	 *            the folder name
	 * @param mThreadId
	 *            the m thread id
	 * @param WebServiceCode
	 *            the web service code
	 */

	public static void getSMSMessageDetails(Context _contex,
			Fragment mFragment, String dialogMsg, int mUserKey,
			String folderName, String mThreadId, int WebServiceCode) {

		// The key is chosen inline with the same rule as getUserKey: the mailbox key if non-zero,
		// otherwise userKey.
		GetSMSMessageDetailsRequest getMessageDetailsRequest = new GetSMSMessageDetailsRequest();
		int mailBoxKey = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getInt("UserMailBoxKey", 0);
		int userKey = mailBoxKey == 0 ? VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getInt("userKey", 0) : mailBoxKey;
		getMessageDetailsRequest.setFolderName(folderName);
		getMessageDetailsRequest.setThreadID(mThreadId);
		// The folder, thread id and chosen key are the only request fields. The caller's code
		// decides how the reply is identified.
		getMessageDetailsRequest.setUserKey(String.valueOf(userKey));

		if (_contex != null) {
			HttpWebApiCall.getSMSMessageDetails(
					VoiceApplication.getServerUrl(), dialogMsg,
					getMessageDetailsRequest, (IBaseApiResponse) _contex,
					_contex, WebServiceCode);
		} else if (mFragment != null) {
			HttpWebApiCall.getSMSMessageDetails(
					VoiceApplication.getServerUrl(), dialogMsg,
					getMessageDetailsRequest, (IBaseApiResponse) mFragment,
					mFragment.getActivity(), WebServiceCode);
		}
	}

	/**
	 * Methods to clear logged in user preferences and phone preferencees.
	 */

	public static void clearUserData() {

		// Both preference files are emptied, and commit() writes each one synchronously, so later
		// reads in this process see no user key, mailbox key or usage flags.
		VoiceApplication.getSharedPreferenceEditor(
				"loginUserInfo", Context.MODE_PRIVATE)
				.clear().commit();

		VoiceApplication.getSharedPreferenceEditor("sip_pref",
				Context.MODE_PRIVATE).clear().commit();
	}

	/**
	 * Place call validation.
	 * 
	 * @param _context
	 *            the _context
	 * @param mFragment
	 *            the fragment
	 * @param numberToCall
	 *            the number to dial
	 * @param isConference
	 *            flag to know whether it will be called as conference call or
	 *            not
	 */

	public static void placeCallValidation(Context _context,
			Fragment mFragment, String numberToCall, boolean isConference) {

		boolean isSip = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getBoolean(
						"VoipActive",
						false);

		// Connectivity is checked against the application instance, not the caller's Context. When
		// offline, the error dialog is given only the fragment, with a null context.
		if (Utils.isNetworkAvailable(VoiceApplication.getInstance())) {
			placeCallViaC2C(_context, mFragment, numberToCall);

		} else {

			DialogHelper.showOneButtonDialog(null, mFragment,
					"",
					VoiceApplication.getInstance()
							.getString(R.string.errInternet),
					VoiceApplication.getInstance().getString(R.string.ok),
					0);
		}
	}

	/**
	 * Place call via c2 c.
	 * 
	 * @param _context
	 *            the _context
	 * @param mFragment
	 *            the fragment
	 * @param numberToDial
	 *            the number to dial
	 */

	public static void placeCallViaC2C(Context _context, Fragment mFragment,
			String numberToDial) {

		// A missing usage-limit flag defaults to true, so an account with no stored state is
		// treated as having used up its free minutes.
		boolean isFreeCallOver = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getBoolean(
						"HasExceededFreeMinutesUsageLimit",
						true);

		// Overage defaults to false, so with empty preferences the limit dialog is shown instead
		// of a call request.
		boolean isAllowOverage = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE)
				.getBoolean("AllowOverage", false);

		// Decision: if overage is allowed, click-to-call is sent directly; if it is not allowed
		// and the limit flag is true, only the dialog is shown; if it is not allowed and the flag
		// is false, the server is asked again (code 838) before calling. For example, AllowOverage
		// false and flag false leads to the 838 check.
		if (!isAllowOverage && isFreeCallOver) {// Free minutes Over
			checkFreeCallOverLimite(_context, mFragment);
		}
		else {
			if (_context != null) {
				// The analytics event is sent before either request, so it records the attempt
				// even if the later request fails.
				GoogleAnalyticsTrackingHelper.sendEvent(_context,
						"C2C",
						"Make C2C Call", null,
						0L);

				if (isAllowOverage) {
					// The number is normalised with numberCleaner(number, false) and sent with an
					// empty caller-id name.
					callClickToCallSPA(
							_context,
							null,
							Utils.numberCleaner(numberToDial,
									false), "");
				} else {
					hasExceededFreeMinuteUsageLimitBeforeC2C(
							_context,
							null,
							_context.getString(R.string.dialogMsgAuthUser),
							Utils.numberCleaner(numberToDial,
									false));
				}

			} else if (mFragment != null) {
				GoogleAnalyticsTrackingHelper.sendEvent(mFragment
						.getActivity(), "C2C",
						"Make C2C Call", null,
						0L);

				if (isAllowOverage) {
					callClickToCallSPA(
							null,
							mFragment,
							Utils.numberCleaner(numberToDial,
									false), "");
				} else {
					// The fragment path mirrors the context path, but it takes its dialog text
					// from the application instance.
					hasExceededFreeMinuteUsageLimitBeforeC2C(null, mFragment,
							VoiceApplication.getInstance().getString(
									R.string.dialogMsgAuthUser), Utils
									.numberCleaner(numberToDial,
											false));
				}

			}

		}

	}

	/**
	 * Check free call over limite.
	 * 
	 * @param _context
	 *            the _context
	 * @param mFragment
	 *            the fragment
	 */

	public static void checkFreeCallOverLimite(Context _context,
			Fragment mFragment) {
		// When a rate-plan upgrade is allowed, a two-button Cancel/Upgrade dialog is shown with
		// code 2. Otherwise a single OK dialog with code 0 is shown, so the two cases can be told
		// apart by that code.
		if (_context != null) {
			if (VoiceApplication.isAllowRatePlanUpgrade()) {
				DialogHelper
						.showTwoButtonDialog(
								_context,
								null,
								_context.getString(R.string.usage_limit_reached),
								_context.getString(R.string.msg_free_uses),
								_context.getString(R.string.cancel),
								_context.getString(R.string.upgrade),
								2);
			} else {
				// String.format puts the customer-service number resource into the
				// overage_is_not_allowed template.
				DialogHelper.showOneButtonDialog(_context, null,
						"", String.format(
								_context.getString(R.string.overage_is_not_allowed),
								_context.getString(R.string.evoice_customer_service_number)),
						_context.getString(R.string.ok),
						0);
			}
		} else if (mFragment != null) {
			// Same choice as the context branch, but all strings come from the application
			// instance because no Context is passed.
			if (VoiceApplication.isAllowRatePlanUpgrade()) {
				DialogHelper
						.showTwoButtonDialog(
								null,
								mFragment,
								VoiceApplication.getInstance().getString(
										R.string.usage_limit_reached),
								VoiceApplication.getInstance().getString(
										R.string.msg_free_uses),
								VoiceApplication.getInstance().getString(
										R.string.cancel),
								VoiceApplication.getInstance().getString(
										R.string.upgrade),
								2);
			} else {
				DialogHelper
						.showOneButtonDialog(
								null,
								mFragment,
								"",
								String.format(
										VoiceApplication.getInstance().getString(
												R.string.overage_is_not_allowed),
										VoiceApplication.getInstance().getString(
												R.string.evoice_customer_service_number)),
								VoiceApplication.getInstance().getString(
										R.string.ok),
								0);
			}
		}
	}

	/**
	 * Methods to call API to search number.
	 * 
	 * @param mNumberPrefix
	 *            the m number prefix
	 * @param _context
	 *            the _context
	 */

	public static void startSearchNumberCall(String mNumberPrefix,
			Context _context) {

		// The SP number, bureau number type and category are fixed for every search; only the
		// prefix comes from the caller.
		GetSearchNumberRequest objGetSearchNumberRequest = new GetSearchNumberRequest();
		objGetSearchNumberRequest
				.setmSPNum("171");
		objGetSearchNumberRequest
				.setmBureauNumberType("0");
		objGetSearchNumberRequest
				.setmCategory("N");

		objGetSearchNumberRequest.setmNumberPrefix(mNumberPrefix);
		// At most the record count "5" is requested, sent as a string like the other fields. Code
		// 801 is used.
		objGetSearchNumberRequest
				.setmRecordCount("5");
		HttpWebApiCall.getSearchNumber(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				objGetSearchNumberRequest, (IBaseApiResponse) _context,
				_context, 801);
	}

	/*
	 * Below api calls are for the fax. Methods to call API 845, 846, 847, 848
	 * for fax country...
	 */

	public static void startGetCountriesCall(Context _context) {
		// The request carries no fields. States take a country, cities take a state, and area
		// codes take a state and a city, so each level uses the value chosen at the level before.
		GetCountriesRequest objGetCountriesRequest = new GetCountriesRequest();

		HttpWebApiCall.getCountries(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				objGetCountriesRequest, (IBaseApiResponse) _context, _context,
				845);
	}

	/**
	 * Start get states call.
	 * 
	 * @param country
	 *            the country
	 * @param _context
	 *            the _context
	 */

	public static void startGetStatesCall(String country, Context _context) {

		GetStatesRequest objGetStateRequest = new GetStatesRequest();
		objGetStateRequest.setmCountry(country);
		HttpWebApiCall.getStates(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				objGetStateRequest, (IBaseApiResponse) _context, _context,
				846);

	}

	/**
	 * Start get cities by state call.
	 * 
	 * @param state
	 *            the state
	 * @param _context
	 *            the _context
	 */

	public static void startGetCitiesByStateCall(String state,
			Context _context) {

		GetCitiesByStateRequest objGetCitiesByStateRequest = new GetCitiesByStateRequest();

		objGetCitiesByStateRequest.setmState(state);
		HttpWebApiCall.getCitiesByState(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				objGetCitiesByStateRequest, (IBaseApiResponse) _context,
				_context, 847);
	}

	/**
	 * Start get areacode by city call.
	 * 
	 * @param state
	 *            the state
	 * @param city
	 *            the city
	 * @param _context
	 *            the _context
	 */

	public static void startGetAreacodeByCityCall(String state, String city,
			Context _context) {

		GetAreaCodesByCityRequest objGetAreacodeByCityRequest = new GetAreaCodesByCityRequest();
		objGetAreacodeByCityRequest.setmState(state);
		objGetAreacodeByCityRequest.setmCity(city);
		HttpWebApiCall.getAreacodeByCity(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				objGetAreacodeByCityRequest, (IBaseApiResponse) _context,
				_context, 848);
	}

	/**
	 * Set number in address book.
	 * 
	 * @param userPhone
	 *            the user phone
	 * @param requestCode
	 *            the request code
	 * @param mContext
	 *            the context
	 * @param mFragment
	 *            the fragment
	 */

	public static void insertContactAction(String userPhone, int requestCode,
			Context mContext, Fragment mFragment) {
		// Opens the contacts app's insert screen with the number filled in and its type set to
		// mobile.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		intent.putExtra(ContactsContract.Intents.Insert.PHONE, userPhone);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		// The "finishActivityOnSaveCompleted" extra asks the contacts app to return to this app
		// after saving.
		intent.putExtra("finishActivityOnSaveCompleted", true);

		// The intent is started only when mContext is non-null, and that Context must be an
		// Activity for the cast to succeed; the fragment argument does not launch anything.
		if (mContext != null) {
			((Activity) mContext).startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * Upgrade an existing regular rate plan to android customalized Rate plan.
	 * 
	 * @param _Context
	 *            the _ context
	 * @param ratePlanId
	 *            id of the rate plan which is selected by user
	 * @param firstName
	 *            user first name
	 * @param lastName
	 *            user last name
	 * @param billingAddressLine1
	 *            User billing address line
	 * @param billingAddressLine2
	 *            User billing address line
	 * @param billingAddressLine3
	 *            User billing address line
	 * @param zipCode
	 *            User Billing ZipCode
	 * @param city
	 *            User Billing City
	 * @param state
	 *            User Billing State
	 * @param country
	 *            User Billing Country
	 * @param creditCardNumber
	 *            User Credit Card
	 * @param month
	 *            User Credit Crd Expiration month
	 * @param year
	 *            User Credit Card Expiration year
	 * @param securityCode
	 *            User CreditCard security code
	 * @param phoneNumber phoneNumber
	 *            
	 */

	public static void upgradeAndroidRatePlanAPI(Context _Context,
			String ratePlanId, String firstName, String lastName,
			String billingAddressLine1, String billingAddressLine2,
			String billingAddressLine3, String city, String state,
			String zipCode, String country, String creditCardNumber,
			String month, String year, String securityCode, String phoneNumber) {

		UpgradeAndroidRatePlanRequest mUpgradeAndroidRatePlanRequest = new UpgradeAndroidRatePlanRequest();
		// The company key and user key come from VoiceApplication getters, not from the shared
		// preferences that other methods read.
		mUpgradeAndroidRatePlanRequest.setCompanyKey(VoiceApplication
				.getCompanyKey());
		mUpgradeAndroidRatePlanRequest.setUserKey(String
				.valueOf(VoiceApplication.getUserKey()));
		mUpgradeAndroidRatePlanRequest.setRatePlanID(ratePlanId);

		mUpgradeAndroidRatePlanRequest.setBillingFirstName(firstName);
		mUpgradeAndroidRatePlanRequest.setBillingLastName(lastName);
		mUpgradeAndroidRatePlanRequest
				.setBillingAddressLine1(billingAddressLine1);
		mUpgradeAndroidRatePlanRequest
				.setBillingAddressLine2(billingAddressLine2);
		mUpgradeAndroidRatePlanRequest
				.setBillingAddressLine3(billingAddressLine3);
		mUpgradeAndroidRatePlanRequest.setBillingCity(city);
		mUpgradeAndroidRatePlanRequest.setBillingState(state);

		mUpgradeAndroidRatePlanRequest.setBillingZipCode(zipCode);
		mUpgradeAndroidRatePlanRequest.setBillingCountry(country);
		// The card number, expiry and security code are passed through unchanged as strings.
		mUpgradeAndroidRatePlanRequest.setCcNumber(creditCardNumber);

		mUpgradeAndroidRatePlanRequest.setCcExpirationMonth(month);
		mUpgradeAndroidRatePlanRequest.setCcExpirationYear(year);
		mUpgradeAndroidRatePlanRequest.setCcSecurityCode(securityCode);
		// The client IP is attached in the same way as at login. The request then goes out with
		// code 825.
		mUpgradeAndroidRatePlanRequest.setIpAddress(Utils
				.getIPAddress(true));
		mUpgradeAndroidRatePlanRequest.setPhoneNumber(phoneNumber);

		HttpWebApiCall.upgradeAndroidRatePlan(VoiceApplication.getServerUrl(),
				_Context.getString(R.string.dialogMsgAuthUser),
				mUpgradeAndroidRatePlanRequest, (IBaseApiResponse) _Context,
				_Context, 825);
	}

	/**
	 * 
	 * Place call by native.
	 * 
	 * @param _context
	 *            the _context
	 */

	public static void placeCallByNative(Context _context, String replayNumber) {

		// The NativeCallDisconnect receiver is enabled only when a network operator is reported,
		// and it is set before the dial intent starts.
		if (isMobileNetworkAvailable(_context)) {
			enableNativeCallReceiver(true, _context);
		} else {
			enableNativeCallReceiver(false, _context);
		}
		// ACTION_CALL dials straight away, which Android allows only with the CALL_PHONE
		// permission. The number is added to "tel:" without any cleaning.
		Intent callIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + replayNumber));
		// A successful user event is recorded before the dialler starts. The context must be an
		// Activity, and the call is started with request code 48.
		RateApp.successfulUserEvent(VoiceApplication.getInstance());

		((Activity) _context).startActivityForResult(callIntent,
				48);
	}

	@SuppressLint("MissingPermission")
	public static Boolean isMobileNetworkAvailable(Context appcontext) {
		Boolean isData;
		TelephonyManager tel = null;
		// A null Context leaves the manager null, which leads to a false result.
		if (appcontext != null) {
			tel = (TelephonyManager) appcontext
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		if (tel != null) {
			AppLog.showLogE(
					"LOG_TAG",
					"Network Operator Name is "
							+ tel.getNetworkOperator());
			// The result is true when the operator string is non-empty and false when it is "".
			// For example, an operator code of "31026" gives true, and an empty string, as when no
			// network is registered, gives false.
			isData = (tel == null || tel.getNetworkOperator() == null || !tel
					.getNetworkOperator().equals("")) ? true
					: false;
		} else {
			isData = false;
		}

		return isData;
	}

	/**
	 * API to get Validate user mobile verification code
	 *
	 *
	 * @param _Context
	 * @param strAccessCode
	 * @param urlWebServiceCode
	 */

	public static void callValidateUserMobileVerificationCode(Context _Context,
			String strAccessCode, int urlWebServiceCode) {
		ValidateUserMobileVerificationCodeRequest
				mValidateUserMobileVerificationCodeRequest = new ValidateUserMobileVerificationCodeRequest();

		// The user key comes from VoiceApplication.getUserKey and is sent with the code the user
		// entered. The caller picks the code number.
		mValidateUserMobileVerificationCodeRequest.setUserKey(String
				.valueOf(VoiceApplication.getUserKey()));
		mValidateUserMobileVerificationCodeRequest
				.setMobileVerificationCode(strAccessCode);

		HttpWebApiCall.validateUserMobileVerificationCode(
				VoiceApplication.getServerUrl(),
				_Context.getString(R.string.dialogMsgAuthUser),
				mValidateUserMobileVerificationCodeRequest,
				(IBaseApiResponse) _Context, _Context, urlWebServiceCode);
	}

	/**
	 * API to add user mobile verification code
	 *
	 *
	 * @param _Context
	 * @param phoneNumber
	 * @param sendType
	 * @param urlWebServiceCode
	 */

	public static void callAddUserMobileVerificationCode(Context _Context,
			String phoneNumber, String sendType, int urlWebServiceCode) {
		AddUserMobileVerificationCodeRequest
				mAddUserMobileVerificationCodeRequest = new AddUserMobileVerificationCodeRequest();

		// The phone number and send type are passed through as given, and the caller picks the
		// code number.
		mAddUserMobileVerificationCodeRequest.setPhoneNumber(phoneNumber);
		mAddUserMobileVerificationCodeRequest.setSendType(sendType);
		mAddUserMobileVerificationCodeRequest.setUserKey(String
				.valueOf(VoiceApplication.getUserKey()));

		HttpWebApiCall.addUserMobileVerificationCode(
				VoiceApplication.getServerUrl(),
				_Context.getString(R.string.dialogMsgAuthUser),
				mAddUserMobileVerificationCodeRequest,
				(IBaseApiResponse) _Context, _Context, urlWebServiceCode);
	}

	/**
	 * Call set user fm fm.
	 *
	 *
	 * @param _context
	 *            the _context
	 */

	public static void callSetUserFMFM(Context _context, String phoneNumber) {

		SetUserFmFmRequest mSetUserFmFmRequest = new SetUserFmFmRequest();
		// The temporary override location is set to the given phone number, and the request is
		// sent with code 832.
		mSetUserFmFmRequest.setUserKey(String.valueOf(VoiceApplication
				.getUserKey()));
		mSetUserFmFmRequest.setTempOverrideLocation(phoneNumber);
		HttpWebApiCall.setUserFmFm(VoiceApplication.getServerUrl(),
				_context.getString(R.string.dialogMsgAuthUser),
				mSetUserFmFmRequest, (IBaseApiResponse) _context, _context,
				832);
	}

	/**
	 * Set user phone number array to preference.
	 *
	 * @param mUserPhoneNumberArray
	 *            the user phone number array
	 */

	public static void setUserPhoneNumberList(
			ArrayList<String> mUserPhoneNumberArray) {
		// A null or empty list returns without writing, so any stored numbers stay as they were.
		if (mUserPhoneNumberArray != null && mUserPhoneNumberArray.size() > 0) {
			for (int i = 0; i < mUserPhoneNumberArray.size(); i++) {
				// Each number is stored under "phone_number" followed by its index, and each write
				// is committed on its own. For example, two numbers become phone_number0 and
				// phone_number1.
				VoiceApplication
						.getSharedPreferenceEditor("sip_pref",
								Context.MODE_PRIVATE)
						.putString("phone_number" + i,
								mUserPhoneNumberArray.get(i)).commit();
			}

			// The count is written after the numbers, so with two entries phoneNoSize becomes 2.
			VoiceApplication
					.getSharedPreferenceEditor("sip_pref",
							Context.MODE_PRIVATE)
					.putInt("phoneNoSize",
							mUserPhoneNumberArray.size()).commit();
		}
	}

	/**
	 * Enable native call receiver.
	 * 
	 * @param isEnable
	 *            the is enable
	 * @param mContext
	 *            the context
	 */

	public static void enableNativeCallReceiver(boolean isEnable,
			Context mContext) {
		// Enables or disables the manifest receiver CustomTabsActivity.NativeCallDisconnect at the
		// package level. DONT_KILL_APP keeps the app process running when the state changes.
		ComponentName receiver = new ComponentName(mContext,
				CustomTabsActivity.NativeCallDisconnect.class);
		PackageManager pm = mContext.getPackageManager();
		if (isEnable) {
			AppLog.showLogD("enableNativeCallReceiver", "Is Enable");
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			AppLog.showLogD("enableNativeCallReceiver", "Is Disable");
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Copy a text to clipboard.
	 * 
	 * @param _Context
	 *            the _ context
	 * @param textToCopy
	 *            the text to copy
	 */

	@SuppressLint("NewApi")
	public static void copyTOClipBoard(Context _Context, String textToCopy) {
		// Android versions before Honeycomb only offer the text-based ClipboardManager; newer
		// versions store the text as a plain-text ClipData labelled "text label".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) _Context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(textToCopy);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _Context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = null;
			clip = android.content.ClipData.newPlainText("text label",
					textToCopy);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Rate this application in market.
	 * 
	 * @param _context
	 *            the _context
	 */

	public static void rateAppInMarket(Context _context) {
		// Opens the app's market listing by package name. startActivity throws
		// ActivityNotFoundException when no app handles the market scheme.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + _context.getPackageName()));
		_context.startActivity(i);
	}

	public static void sendFax(Context context, IBaseApiResponse objIbaseApi,
			SendFaxRequest objSendFaxRequest) {

		// Unlike the other API helpers, this one takes the response callback as a separate
		// argument instead of casting the context. It passes the fax_sending text and code 841 in
		// a different argument order.
		HttpWebApiCall.sendFax(context, objIbaseApi, objSendFaxRequest,
				VoiceApplication.getServerUrl(),
				context.getString(R.string.fax_sending),
				841);
	}
}
