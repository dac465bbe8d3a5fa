package com.j2.voice.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.ActivateDeactivateVoipRequest;
import com.j2.voice.http.model.AddMobileDeviceRequest;
import com.j2.voice.http.model.AddProspectCompanyRequest;
import com.j2.voice.http.model.AddUserMobileVerificationCodeRequest;
import com.j2.voice.http.model.AuthenticateUserRequest;
import com.j2.voice.http.model.ClickToCallSPARequest;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.EmailPasswordRequest;
import com.j2.voice.http.model.GetAreaCodesByCityRequest;
import com.j2.voice.http.model.GetCitiesByStateRequest;
import com.j2.voice.http.model.GetCountriesRequest;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.http.model.GetMessageDetailsRequest;
import com.j2.voice.http.model.GetMessageHeaderRequest;
import com.j2.voice.http.model.GetMessageListTypeRequest;
import com.j2.voice.http.model.GetMobileDeviceRequest;
import com.j2.voice.http.model.GetRatePlansRequest;
import com.j2.voice.http.model.GetSMSMessageDetailsRequest;
import com.j2.voice.http.model.GetSearchNumberRequest;
import com.j2.voice.http.model.GetSpeedDialRequest;
import com.j2.voice.http.model.GetStatesRequest;
import com.j2.voice.http.model.GetUserAndCompanyVOIPInfoRequest;
import com.j2.voice.http.model.GetUserCallHistoryRequest;
import com.j2.voice.http.model.GetUserCallOptionsRequest;
import com.j2.voice.http.model.GetUserSettingsDataRequest;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitRequest;
import com.j2.voice.http.model.HasMobileDeviceIdRequest;
import com.j2.voice.http.model.LockNumberRequest;
import com.j2.voice.http.model.NewProvisionCompanyRequest;
import com.j2.voice.http.model.OAuthGetSecretRequest;
import com.j2.voice.http.model.OAuthTokenCredentialRequest;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.ProvisionCompanyRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SetUserFmFmRequest;
import com.j2.voice.http.model.ToggleUserDoNotDisturbRequest;
import com.j2.voice.http.model.UnlockNumberRequest;
import com.j2.voice.http.model.UpdateDeviceTokenRequest;
import com.j2.voice.http.model.UpdateInboundCallerIDRequest;
import com.j2.voice.http.model.UpdateMessageStatusRequest;
import com.j2.voice.http.model.UpdateTempOverrideLocationRequest;
import com.j2.voice.http.model.UpdateUserCallerIdRequest;
import com.j2.voice.http.model.UpdateUserTimeZoneRequest;
import com.j2.voice.http.model.UpgradeAndroidRatePlanRequest;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/*********************************************************************************************************************
 * @description - HttpWebApiCall Class is used to call api's.
 *********************************************************************************************************************
 */

public class HttpWebApiCall {

	private static final String TAG = "HttpWebApiCall";
	
	/**
	 * Process-wide client shared by every API call here. It is created lazily by getHttpClient(),
	 * and loadCookieStore() sets its cookie store.
	 */
	public static DefaultHttpClient client = null;
	/**
	 * Holds the store last cached or loaded. It is null before either call and after a load that
	 * found nothing or failed early.
	 */
	public static CookieStore cookieStore = null;

	/** 
	 * PREPARE BACKGROUND ASYNCTASK WITH REQUIRED PARAMETERS
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objOAuthGetSecretRequest
	 * @param objIBaseApi
	 * @param context
	 * @param callBackTag
	 */
	public static void oauthGetSecret(String strBaseUrl,String strDialogMessage, OAuthGetSecretRequest objOAuthGetSecretRequest, IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		// getHttpClient() hands back the existing client when there is one, so this assignment
		// only creates a client on the first call. The same holds for every other "client =
		// getHttpClient()" in this class.
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.oauthgetsecret);
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callBackTag,"Post").execute(strApiUrl, objOAuthGetSecretRequest);
		
	}
	
	/** 
	 * PREPARE BACKGROUND ASYNCTASK WITH REQUIRED PARAMETERS
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objOAuthTokenCredential
	 * @param objIBaseApi
	 * @param context
	 * @param callBackTag
	 */
	public static void oauthTokenCredential(String strBaseUrl,String strDialogMessage, OAuthTokenCredentialRequest objOAuthTokenCredential, IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.oauthtokencredential);
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callBackTag,"Post").execute(strApiUrl, objOAuthTokenCredential);
		
	}
	
	/** 
	 * PREPARE BACKGROUND ASYNCTASK WITH REQUIRED PARAMETERS
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objOAuthTokenPassword
	 * @param objIBaseApi
	 * @param context
	 * @param callBackTag
	 */
	public static void oauthTokenPassword(String strBaseUrl,String strDialogMessage, OAuthTokenPasswordRequest objOAuthTokenPassword, IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.oauthtokenpassword);
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callBackTag,"Post").execute(strApiUrl, objOAuthTokenPassword);
		
	}
	
	/** 
	 * PREPARE BACKGROUND ASYNCTASK WITH REQUIRED PARAMETERS
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objIBaseApi
	 * @param context
	 * @param callBackTag
	 */
	public static void oauthTokenInvalidate(String strBaseUrl,String strDialogMessage, IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.oauthlogout);
		// The logout call posts with a null request object, so no request model goes with it.
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callBackTag,"Post").execute(strApiUrl, null);
	}
	
	
	/** 
	 * PREPARE BACKGROUND ASYNCTASK WITH REQUIRED PARAMETERS
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objAuthUserRequest
	 * @param objIBaseApi
	 * @param context
	 * @param callBackTag
	 */
	public static void authenticateUser(String strBaseUrl, String strDialogMessage, AuthenticateUserRequest objAuthUserRequest, IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.oauthgetuserdata);
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callBackTag,"Post").execute(strApiUrl, objAuthUserRequest);
	}
	
	
	/**************************************************************************************
	 * @description - API call to update the message status in server.
	 * @param - base url, request object, callback listener, Context, callback tag.
	 **************************************************************************************
	 */
	public static void updateMessageStatus(String strBaseUrl,
			UpdateMessageStatusRequest objUpdateMessageStatusRequest,
			IBaseApiResponse objIBaseApi, final Context context, int callBackTag) {
		
		// This has the same effect as the unconditional "client = getHttpClient()" used elsewhere,
		// since getHttpClient() already returns a non-null client unchanged.
		if(client==null) {
		  client = getHttpClient();
		}
		String strApiUrl = strBaseUrl
				+ context.getApplicationContext().getString(
						R.string.updatemessagestatus);
		// An empty dialog message is passed, unlike the other calls, which forward the caller's
		// strDialogMessage.
		new BackgroundAsyncTask(context, "", objIBaseApi,
				callBackTag, "Post").execute(strApiUrl, objUpdateMessageStatusRequest);

	}
	
	/**************************************************************************************
    * @description - API call to search messages on the server.
    * @param - base url, dialog message, request object, callback listener,
    *          Context, callback tag.
    **************************************************************************************
    */

    public static void searchMessages(String strBaseUrl, String strDialogMessage, SearchMessagesRequest searchMessagesRequest,
                                      IBaseApiResponse objIBaseApi, final Context context, int callbackTag)
    {
    	if(client==null) {
    		client = getHttpClient();
 		}
        String strApiUrl = strBaseUrl + context.getApplicationContext().getString( R.string.searchmessages );
        new BackgroundAsyncTask( context, strDialogMessage, objIBaseApi, callbackTag, "Post", false ).execute( strApiUrl, searchMessagesRequest );
    }

	
	/**************************************************************************************
   	 * @description - Fetches the message list type.
   	 * @param - base url, dialog message, request object, callback listener, context, callback tag
   	 **************************************************************************************
   	*/
	
	public static void getMessageListType(String strBaseUrl,String strDialogMessage, GetMessageListTypeRequest objMessageListTypeRequest, IBaseApiResponse objIBaseApi,final Context context,int callbackTag) 	
	{		
		client = getHttpClient();
		// The path is a literal rather than a string resource. It is joined with no separator, so
		// strBaseUrl must end with '/'.
		String strApiUrl = strBaseUrl+"pmiMessageService.svc/GetMessageListType";
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callbackTag, "Post", false).execute(strApiUrl, objMessageListTypeRequest);
	}
	
	/**************************************************************************************
   	 * @description - Fetches user and company VOIP info.
   	 * @param - base url, dialog message, request object, callback listener, context, callback tag
   	 **************************************************************************************
   	*/
	
	public static void getUserAndCompanyVOIPInfo(String strBaseUrl,String strDialogMessage, GetUserAndCompanyVOIPInfoRequest objGetUserAndCompanyVOIPInfoRequest, IBaseApiResponse objIBaseApi,final Context context,int callbackTag) 	
	{
		// Unlike most calls here, this one never touches client, so it keeps whatever client an
		// earlier call created. The path is a literal joined with no separator, so strBaseUrl must
		// end with '/'.
		String strApiUrl = strBaseUrl + "voip/getUserAndCompanyVOIPInfo";
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callbackTag, "Post").execute(strApiUrl, objGetUserAndCompanyVOIPInfoRequest);
	}
	
	/**************************************************************************************
   	 * @description - Fetches user call options.
   	 * @param - base url, dialog message, request object, callback listener, context, callback tag
   	 **************************************************************************************
   	*/
	public static void getUserCallOptions(String strBaseUrl,String strDialogMessage, GetUserCallOptionsRequest objGetUserCallOptionsRequest, IBaseApiResponse objIBaseApi, final Context context,int callbackTag) 
	{
		// Same as getUserAndCompanyVOIPInfo: client is not set here, and strBaseUrl must end with
		// '/' because the literal path has no leading slash.
		String strApiUrl = strBaseUrl + "manageExtension/getUserCallOptions";
		new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callbackTag, "Post").execute(strApiUrl, objGetUserCallOptionsRequest);
	}
	
	/**************************************************************************************
 	 * @description - API call to get SMS message details. Does nothing without a context.
 	 * @param - base url, dialog message, request object, callback listener, Context,
 	 * callback tag.
 	 **************************************************************************************/
	
	public static void getSMSMessageDetails(String strBaseUrl,String strDialogMessage,GetSMSMessageDetailsRequest getSMSMessageDetailsRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		
		// With a null context, nothing happens at all: no client is created, no request is sent
		// and no callback is made.
		if (context != null) {
			client = getHttpClient();
			// This reads the resource through the given context rather than its application
			// context. Both resolve the same string resources.
			String strApiUrl = strBaseUrl + context.getString(R.string.getsmsmessagedetails);
			new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,getSMSMessageDetailsRequest);

		}
		
	}
	
	/** 
	 * description : This method is used to searchNumber.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetAllContactData
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getSearchNumber(String strBaseUrl,String strDialogMessage, GetSearchNumberRequest objGetAllContactData, IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.searchnumber);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", true).execute(strApiUrl, objGetAllContactData);
	}
	
	/** 
	 * description : This method is used to getCountries.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetAllContactData
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getCountries(String strBaseUrl,String strDialogMessage, GetCountriesRequest objGetAllContactData, IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getcountries);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",true).execute(strApiUrl, objGetAllContactData);
	}
	
	/** 
	 * description : This method is used to getStates.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetAllContactData
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getStates(String strBaseUrl,String strDialogMessage, GetStatesRequest objGetAllContactData, IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getstates);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",true).execute(strApiUrl, objGetAllContactData);
	}
	
	/** 
	 * description : This method is used to getCitiesByState.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetAllContactData
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getCitiesByState(String strBaseUrl,String strDialogMessage, GetCitiesByStateRequest objGetAllContactData, IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getcities);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",true).execute(strApiUrl, objGetAllContactData);
	}
	
	/** 
	 * description : This method is used to getAreacodeByCity.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetAllContactData
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getAreacodeByCity(String strBaseUrl,String strDialogMessage, GetAreaCodesByCityRequest objGetAllContactData, IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getareacodes);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",true).execute(strApiUrl, objGetAllContactData);
	}
	
	/** 
	 * description : This method is used to LockNumber.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objLockNumberRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getLockNumber(String strBaseUrl,String strDialogMessage,LockNumberRequest objLockNumberRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.locknumber);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objLockNumberRequest);
	}
	
	
	/** 
	 * description : This method is used to AddUserMobileVerificationCode.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objAddUserMobileVerificationCodeRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void addUserMobileVerificationCode(String strBaseUrl,String strDialogMessage,AddUserMobileVerificationCodeRequest objAddUserMobileVerificationCodeRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.addusermobileverificationcode);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objAddUserMobileVerificationCodeRequest);
	}
	
	/** 
	 * description : This method is used to SetUserFmFm.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objSetUserFmFmRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void setUserFmFm(String strBaseUrl,String strDialogMessage,SetUserFmFmRequest objSetUserFmFmRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.setuserfmfm);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",false).execute(strApiUrl,objSetUserFmFmRequest);
	}
	
	
	/** 
	 * description : This method is used to ValidateUserMobileVerificationCode.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objValidateUserMobileVerificationCodeRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void validateUserMobileVerificationCode(String strBaseUrl,String strDialogMessage, 
			ValidateUserMobileVerificationCodeRequest objValidateUserMobileVerificationCodeRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.validateusermobileverificationcode);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objValidateUserMobileVerificationCodeRequest);
	}
	
	/** 
	 * description : This method is used to UnlockNumber.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objUnlockNumberRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getUnlockNumber(String strBaseUrl,String strDialogMessage,UnlockNumberRequest objUnlockNumberRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.unlocknumber);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objUnlockNumberRequest);
	}
	
	/** 
	 * description : This method is used to User Provision Company.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objProvisionCompanyRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void provisionFreeEvoiceMobileCompany(String strBaseUrl,String strDialogMessage,ProvisionCompanyRequest objProvisionCompanyRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.provisioncompany1e);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objProvisionCompanyRequest);
	}
	
	
	/** 
	 * description : This method is used to provision an eVoice mobile company.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objProvisionCompanyRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void provisionEvoiceMobileCompany(String strBaseUrl,String strDialogMessage,NewProvisionCompanyRequest objProvisionCompanyRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.newprovisioncompany1e);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objProvisionCompanyRequest);
	}

	/** 
	 * description : This method is used to get Mobile Device Info.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objGetMobileDeviceRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void getMobileDevice(String strBaseUrl,String strDialogMessage,GetMobileDeviceRequest objGetMobileDeviceRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getmobiledevice);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objGetMobileDeviceRequest);
	}
	 
	/** 
	 * description : This method is used to AddMobileDevice Info.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objAddMobileDeviceRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void addMobileDevice(String strBaseUrl,String strDialogMessage,AddMobileDeviceRequest objAddMobileDeviceRequest,IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.addmobiledevice);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objAddMobileDeviceRequest);
	}

	/** 
	 * description : This method is used to HasMobileDeviceId Info.
	 * 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param objHasMobileDeviceIdRequest
	 * @param objIbaseApi
	 * @param context 
	 * @param callackTage
	 */
	public static void hasMobileDeviceId(String strBaseUrl,String strDialogMessage,HasMobileDeviceIdRequest objHasMobileDeviceIdRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.hasmobiledeviceid);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objHasMobileDeviceIdRequest);
	}
	
	/***************************************************************************
	 * @description - method used for getting Speed Dial list.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callGetSpeedDialList(String strBaseUrl,String strDialogMessage, GetSpeedDialRequest objGetSpeedDialRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getspeeddiallist);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,objGetSpeedDialRequest);
	}
	
	/**************************************************************************************
	 * @description - method used for sending  Email Password.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callEmailPassword(String strBaseUrl,String strDialogMessage, EmailPasswordRequest objEmailPasswordRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.emailpassword);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objEmailPasswordRequest);
	}


	/**************************************************************************************
	 * @description - method used for getting UserSettings Data.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callGetUserSettingsData(String strBaseUrl,String strDialogMessage, GetUserSettingsDataRequest objUserSettingsDataRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getusersettingsdata);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,objUserSettingsDataRequest);
	}

	/**************************************************************************************
	 * @description - method used for toggleUserDoNotDisturb.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void toggleUserDoNotDisturb(String strBaseUrl,String strDialogMessage, ToggleUserDoNotDisturbRequest objToggleUserDoNotDisturbRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.toggleuserdonotdisturb);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,objToggleUserDoNotDisturbRequest);
	}
	
	
	
       /**************************************************************************************
	 * @description - method used for toggle user location Temp override .
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	
	public static void toggleUpdateTempOverrideLocation(String strBaseUrl, String strDialogMessage, UpdateTempOverrideLocationRequest objUpdateTempOverrideLocation,IBaseApiResponse objIbaseApi, Context context, int callBackTag)
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.updatetempoverridelocation);
		new BackgroundAsyncTask(context, strDialogMessage, objIbaseApi, callBackTag,"Post").execute(strApiUrl, objUpdateTempOverrideLocation);
		
	}
	
	
	/**************************************************************************************
	 * @description - method used for updating User CallerId.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callUpdateUserCallId(String strBaseUrl,String strDialogMessage, UpdateUserCallerIdRequest objUpdateUserCallerIdRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.updateusercallerid);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,objUpdateUserCallerIdRequest);
	}

	/**************************************************************************************
	 * @description - method used for updating Inbound Caller ID.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callUpdateInboundCallerID(String strBaseUrl,String strDialogMessage, UpdateInboundCallerIDRequest objUpdateInboundCallerIDRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.updateinboundcallerid);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,objUpdateInboundCallerIDRequest);
	}
	
	/**************************************************************************************
	 * @description - method used for updating User Time Zone.
	 * @params - base url, dialog message, request object, callback listener, context, callback tag
	 **************************************************************************************
	 */
	public static void callUpdateUserTimeZone(String strBaseUrl,String strDialogMessage, UpdateUserTimeZoneRequest
			objUpdateUserTimeZoneRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.updateusertimezone);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", false).execute(strApiUrl,objUpdateUserTimeZoneRequest);
	}
	

	/**************************************************************************************
	 * @description - Handle send message api; callback tag 844 sends an emergency SMS.
	 * @param - base url, dialog message, request object, callback listener, context, callback tag
	 * @return - void
	 **************************************************************************************
	 */
	public static void sendSMSMessage(String strBaseUrl,String strDialogMessage, SendSMSMessageRequest objSendSMSMessageRequest, IBaseApiResponse objIbaseApi,Context context,int callackTage) {
		client = getHttpClient();
		String strApiUrl = null;
		
		// Callback tag 844 selects the emergency SMS endpoint. Any other tag posts to the normal
		// send endpoint with the same request object.
		if(callackTage == 844)
		{
		strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.sendemergencysms);
		}
		else
		{
		strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.sendsmsmessage);
		}
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post", true).execute(strApiUrl,objSendSMSMessageRequest);
	}
	
	/**************************************************************************************
	 * @description - send fax prepares and posts the request to the server.
	 * @param - Context, callback listener, request object, base url, dialog message, task tag
	 **************************************************************************************
	 */
	public static void sendFax(Context context, IBaseApiResponse objIbaseApi,SendFaxRequest objSendFaxRequest, String strBaseUrl,String strDialogMessage,int taskTag) {
		// The parameter order differs from the other calls: context and listener come first, and
		// the base URL and dialog message come after the request.
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getString( R.string.sendfax );
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, taskTag, "Post", true).execute(strApiUrl,objSendFaxRequest);
	}

	
	/** 
	 * @param strBaseUrl
	 * @param strDialogMessage
	 * @param getMessageHeaderRequest
	 * @param objIbaseApi
	 * @param context
	 * @param callbackTag
	 */
	public static void getMessageHeader(String strBaseUrl, String strDialogMessage,
			GetMessageHeaderRequest getMessageHeaderRequest, IBaseApiResponse objIbaseApi,
			final Context context,int callbackTag)
	{
		
		client = getHttpClient();
		
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.getmessageheader3);
		new BackgroundAsyncTask(context, strDialogMessage, objIbaseApi, callbackTag,"Post",true).execute(strApiUrl, getMessageHeaderRequest);
		
    }
	
	
	/**************************************************************************************
	 * @description - API call to get the rate plans
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag
	 **************************************************************************************
	 */
	public static void getRatePlans(String strBaseUrl , String strDialogMessage , GetRatePlansRequest getRatePlansRequest , IBaseApiResponse objIbaseApi, Context context,int callbackTag){
		if(client==null) {
		     client = getHttpClient();	
		}
		String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.getrateplans);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callbackTag, "Post").execute(strApiUrl, getRatePlansRequest);
	}
	
	
	/** 
	 * @description - API call to get message details from the server
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag.
	 */ 
	
	public static void getMessageDetails(String strBaseUrl , String strDialogMessage , GetMessageDetailsRequest getMessageDetailsRequest , IBaseApiResponse objIBaseApi,final Context context,int callbackTag){
		client = getHttpClient();
        String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.getmessagedetails);
        new BackgroundAsyncTask(context, strDialogMessage, objIBaseApi, callbackTag,"Post",false).execute(strApiUrl, getMessageDetailsRequest);
	}
	
	/**************************************************************************************
	 * @description - get voicemail prepares and posts the request to the server.
	 * @param - base url, dialog message, request object, callback listener, Context, callback tag
	 **************************************************************************************
	 */
	public static void getVoicemail(String strBaseUrl,
			String strDialogMessage,
			GetVoiceMailRequest getVoiceMailRequest,
			IBaseApiResponse iBaseApiResponse,
			final Context context, int CallbackTag) {
		   
		   client = getHttpClient();
		   String strApiUrl = strBaseUrl
		     + context.getApplicationContext().getString(
		       R.string.getvoicemail);
		   new BackgroundAsyncTask(context, strDialogMessage, iBaseApiResponse,
				   CallbackTag, "Post",false).execute(
		     strApiUrl, getVoiceMailRequest);
		  }
	
	/**************************************************************************************
	 * @description - get fax 
	 * @param - base url, dialog message, request object, callback listener, Context, callback tag
	 **************************************************************************************
	 */
	public static void getFax(String strBaseUrl,
			String strDialogMessage,
			GetFaxRequest getFaxMailRequest,
			IBaseApiResponse iBaseApiResponse,
			final Context context, int CallbackTag) {
		
		client = getHttpClient();
		String strApiUrl = strBaseUrl
				+ context.getApplicationContext().getString(R.string.getfax);
		new BackgroundAsyncTask(context,strDialogMessage,iBaseApiResponse,CallbackTag,"Post",false).execute(strApiUrl,getFaxMailRequest);
		
	}
	
	
	/**************************************************************************************
	 * @description - API call to check whether the free minutes usage limit was exceeded.
	 *          Tag 813 sends the request alone, tag 838 also passes the number; other tags do nothing.
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag, number.
	 **************************************************************************************
	 */
	public static void hasExceededFreeMinutesUsageLimit(String strBaseUrl, String strDialogMessage, HasExceededFreeMinutesUsageLimitRequest objHasExceededFreeMinutesUsageLimitRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage, String mStrNumber) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.hasexceededfreeminutesusagelimit);

		// Only tags 813 and 838 send a request. Any other tag still creates the client above but
		// sends nothing, so the listener is never called back.
		switch (callackTage)
		{
		case 813:
			new BackgroundAsyncTask( context, strDialogMessage, objIbaseApi, callackTage, "Post" ).execute( strApiUrl, objHasExceededFreeMinutesUsageLimitRequest );
			break;
		case 838:
			// Tag 838 passes mStrNumber as a third execute argument after the request object. Tag
			// 813 sends the request alone.
			new BackgroundAsyncTask( context, strDialogMessage, objIbaseApi, callackTage, "Post" ).execute(strApiUrl, objHasExceededFreeMinutesUsageLimitRequest, mStrNumber);
			break;
		
		}
		
	}
	

	/**************************************************************************************
	 * @description - API call to delete the message from server web api.
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag.
	 **************************************************************************************
	 */
	public static void deleteMessage(String strBaseUrl , String strDialogMessage , DeleteMessageRequest deleteMessageRequest , IBaseApiResponse iBaseApiResponse, final Context context,int callbackTag){
		client = getHttpClient();
        String strApiUrl = strBaseUrl+context.getApplicationContext().getString(R.string.deletemessageapi);
        new BackgroundAsyncTask(context, strDialogMessage, iBaseApiResponse, callbackTag,"Post",false).execute(strApiUrl, deleteMessageRequest);
	}
	
	/**************************************************************************************
	 * @description - Api call to get the faq details from the server.
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag
	 **************************************************************************************
	 */
	public static void getFaqs(String strBaseUrl, String strDialogMessage,Object mRequestObject,IBaseApiResponse objIbaseApi,Context context,int callackTage) 
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getfaqs);
		// This is the only call here that uses "Get". The request object is still passed to the
		// task like in the "Post" calls.
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Get").execute(strApiUrl,mRequestObject);
		
	}
	
	/**************************************************************************************
	 * @description - API call to get User Call History
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag
	 **************************************************************************************
	 */
	public static void getUserCallHistory(String strBaseUrl,String strDialogMessage, GetUserCallHistoryRequest mObjGetUserCallHistoryRequest, 
			IBaseApiResponse objIbaseApi,Context context,int callackTage)
	{
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.getusermobilecallhistory);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",false).execute(strApiUrl,mObjGetUserCallHistoryRequest);
	}
	
	/**************************************************************************************
	 * @description - API call for click to call.
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag
	 **************************************************************************************
	 */
	public static void callClickToCallSPA(String strBaseUrl,String strDialogMessage, ClickToCallSPARequest mObjClickToCallSPARequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage){
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.clicktocallspa);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post",false).execute(strApiUrl,mObjClickToCallSPARequest);
	}
	
	/**************************************************************************************
	 * @description - API call to deactivate VOIP calling.
	 * @param - base url, dialog message, request object, callback listener,
	 *          Context, callback tag
	 **************************************************************************************
	 */
	public static void callDeactivateVOIPCalling(String strBaseUrl,String strDialogMessage, ActivateDeactivateVoipRequest mObjActivateDeactivateVoipRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage){
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.deactivatevoipcalling);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,mObjActivateDeactivateVoipRequest);
	}
	
	public static void callActivateVOIPCalling(String strBaseUrl,String strDialogMessage, ActivateDeactivateVoipRequest mObjActivateDeactivateVoipRequest,
			IBaseApiResponse objIbaseApi,Context context,int callackTage){
		// This takes the same request type as callDeactivateVOIPCalling. Only the endpoint
		// resource differs.
		client = getHttpClient();
		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.activatevoipcalling);
		new BackgroundAsyncTask(context, strDialogMessage,objIbaseApi, callackTage, "Post").execute(strApiUrl,mObjActivateDeactivateVoipRequest);
	}
	
	/** 
 	 * description : This method is used to Upgrade Android Rate Plan.
 	 * 
 	 * @param  strBaseUrl
 	 * @param  strDialogMessage
 	 * @param  objUpgradeAndroidRatePlanRequest
 	 * @param  objIBaseApi
 	 * @param  context 
 	 * @param  callackTage
 	 */
 	public static void upgradeAndroidRatePlan(String strBaseUrl,String strDialogMessage, UpgradeAndroidRatePlanRequest objUpgradeAndroidRatePlanRequest, IBaseApiResponse objIBaseApi, Context context,int callackTage)
 	{
 		client = getHttpClient();
 		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.upgradeandroidrateplan);
 		new BackgroundAsyncTask(context, strDialogMessage,objIBaseApi, callackTage, "Post").execute(strApiUrl,objUpgradeAndroidRatePlanRequest);
 	}

 	
 	/** 
 	 * description : This method is used to update the device token.
 	 * 
 	 * @param  strBaseUrl
 	 * @param  strDialogMessage
 	 * @param  objUpdateDeviceTokenRequest
 	 * @param  objIBaseApi
 	 * @param  context 
 	 * @param  callackTage
 	 */
 	public static void updateDeviceToken(String strBaseUrl,String strDialogMessage, UpdateDeviceTokenRequest objUpdateDeviceTokenRequest, IBaseApiResponse objIBaseApi, Context context,int callackTage)
 	{
 		client = getHttpClient();
 		String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.updatedevicetoken);
 		new BackgroundAsyncTask(context, strDialogMessage,objIBaseApi, callackTage, "Post").execute(strApiUrl,objUpdateDeviceTokenRequest);
 	}
 	
 	 public static BackgroundAsyncTask addProspectCompany(String strBaseUrl,String strDialogMessage, AddProspectCompanyRequest objAddProspectCompanyRequest, IBaseApiResponse objIBaseApi, Context context,int callackTage )
	   {
	    client = getHttpClient();
	    String strApiUrl = strBaseUrl + context.getApplicationContext().getString(R.string.addprospectcompany);
	    // The task is kept and returned, so the caller holds the running task, unlike every other
	    // method here.
	    BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(context, strDialogMessage,objIBaseApi, callackTage, "Post");
	    backgroundAsyncTask.execute(strApiUrl,objAddProspectCompanyRequest);
	    return backgroundAsyncTask;
	   }
	 
	/**
	 * Returns the shared static client and builds it only when client is null. Every caller
	 * therefore reuses one client, with one connection manager and one cookie store, for the life
	 * of the process or until client is set to null.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client1;
		if( client!=null) {
			client1 = client;
			
		}else {
			// 45000 ms is 45 seconds. It is used both as the connect timeout and as the socket
			// read timeout, so a request can wait up to 45 s to connect and up to 45 s between
			// received packets.
			int TIMEOUT_MILLISEC = 45000;
			BasicHttpParams httpParameters = new BasicHttpParams();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Plain HTTP goes to port 80 and HTTPS to port 443 below. The scheme chosen depends on
			// the URL built from strBaseUrl.
			schemeRegistry.register(
					new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Below API 21 HTTPS goes through the custom TLSSocketFactory
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				schemeRegistry.register(
						new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
			}else{
				schemeRegistry.register(
						new Scheme("https", new TLSSocketFactory(), 443));
			}
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TIMEOUT_MILLISEC);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
			// The thread-safe connection manager is needed because one client is shared by every
			// BackgroundAsyncTask started from this class, and those tasks may run at the same
			// time.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
			// The new client is stored in the static field before it is returned. Later calls then
			// hit the non-null branch above and reuse it.
			client =new DefaultHttpClient(ccm, httpParameters);
			
			client1 = client;
		}
		return client1;
	}
    
	public static void cacheCookieStore() {
		// client must already exist here, because this line calls getCookieStore() on it with no
		// null check.
		cookieStore = client.getCookieStore();
		AppLog.showLogE(TAG, "CookieStore :: "+cookieStore.getCookies().size());
		// The editor comes from the preferences file named "cookieStore". loadCookieStore() reads
		// the same file and the same keys back.
		SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("cookieStore", Context.MODE_PRIVATE);
		List<Cookie> cookieList = cookieStore.getCookies();
		editor.remove("cookieExpiry");
		for (int i = 0; i < cookieList.size(); i++)
		{
			Date date = cookieList.get(i).getExpiryDate();
		    if (date != null)
		    	editor.putLong("cookieExpiry", date.getTime()); 
		}
		// The exact toString() text is what loadCookieStore() parses with regular expressions.
		// Changing how the cookies are written means changing those patterns to match.
		editor.putString("cookie", cookieStore.toString());
		// commit() writes synchronously, so the saved cookies are on disk when this method
		// returns.
		editor.commit();
	}

	public static void uncacheCookieStore(){
		AppLog.showLogD(TAG, "Clearing Cookie Store from Cache");
		SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("cookieStore", Context.MODE_PRIVATE);
		// Only "cookie" is blanked and "cookieExpiry" keeps its old value. loadCookieStore()
		// treats the empty string like a missing value, so that old expiry is not applied until
		// cookies are cached again.
		editor.putString("cookie", "");
		editor.commit();
	}

	// Parses the cookies back out of the CookieStore.toString() text saved by cacheCookieStore()
	public static void loadCookieStore() {
		AppLog.showLogE(TAG, "loadCookieStore() **1**");
		// cookieStore is cleared first, so a missing, empty or unparsable saved value leaves it
		// null rather than holding stale cookies.
		cookieStore = null;
		AppLog.showLogE(TAG, "loadCookieStore() **2**");
		String stored =  VoiceApplication.getSharedPreference("cookieStore", Context.MODE_PRIVATE).getString("cookie", null);
		AppLog.showLogE(TAG, "loadCookieStore() **3**");
		CookieStore cstore = new BasicCookieStore();
		HashMap<String, String> attributes = new HashMap<String, String>();
		AppLog.showLogE(TAG, "loadCookieStore() **4**");
		// A null or empty saved value builds nothing. Empty is what uncacheCookieStore() writes.
		// In that case the client's existing cookie store is left untouched.
		if (stored != null && stored.length() != 0) {
			AppLog.showLogE(TAG, "loadCookieStore() **5**");
			try {
				AppLog.showLogE(TAG, "loadCookieStore() **6**");
				// The text parsed here is what cacheCookieStore() saved with
				// cookieStore.toString(). It is expected to look like "[[version: 0][name:
				// sid][value: abc][domain: d][path: /], [version: 0][name: t]...]". The greedy
				// match runs from the first '[' to the last ']', so group(1) is everything inside
				// the outer brackets.
				Pattern pattern = Pattern.compile("\\[(.*)\\]");
				Matcher matcher = pattern.matcher(stored);
				// If nothing matches, the group(1) call on the next line throws
				// IllegalStateException. The catch below handles it, and cookieStore stays null.
				matcher.find();
				// The trailing ", " makes the last cookie end in "], " like every other one, so
				// the next pattern also finds it.
				stored = matcher.group(1) + ", ";
				// The lazy "\[.*?\]" stops at the first ']' that is followed by ", ". For
				// "[version: 0][name: sid], [version: 0][name: t], " it yields "[version: 0][name:
				// sid]" and then "[version: 0][name: t]". Inner "][" joins do not end a cookie
				// because they are not followed by ", ".
				pattern = Pattern.compile("(\\[.*?\\]), ");
				matcher = pattern.matcher(stored);

				int count = 0;
				while (matcher.find()) {
					AppLog.showLogE(TAG, "loadCookieStore() **7**");
					String attributeString = matcher.group(1);
					// Each "[key: value]" pair becomes one map entry. For example, "[name: sid]"
					// gives key "name" and value "sid". The key stops at the first ": ", and the
					// value stops at the first ']'.
					pattern = Pattern.compile("\\[(.*?): (.*?)\\]");
					Matcher attributeMatcher = pattern.matcher(attributeString);
					while (attributeMatcher.find()) {
						attributes.put(attributeMatcher.group(1), attributeMatcher.group(2));
					}
					// attributes.get returns null for any key the cookie text did not contain. The
					// cookie is still built with that null name, value, domain or path.
					BasicClientCookie b = new BasicClientCookie(attributes.get("name"), attributes.get("value"));
					b.setDomain(attributes.get("domain"));
					b.setPath(attributes.get("path"));
					// If "version" is missing or not a number, Integer.parseInt throws. That ends
					// the whole load in the catch below, and any cookies already parsed in cstore
					// are dropped.
					b.setVersion(Integer.parseInt(attributes.get("version")));
					// Only one expiry is ever stored, so every rebuilt cookie gets the same expiry
					// date. A value of 0 means no expiry was saved, and the cookie is then treated
					// as a session cookie with a null expiry.
					long lng = VoiceApplication.getSharedPreference("cookieStore", Context.MODE_PRIVATE).getLong("cookieExpiry", 0);
					if (lng !=0){
						Date date = new Date(lng);
						b.setExpiryDate(date);
					} else {
						AppLog.showLogD(TAG, "expiry is 0!");
						b.setExpiryDate(null);
					}
					cstore.addCookie(b);
					count++;
				}
				AppLog.showLogE(TAG, "loadCookieStore() **8**");
				// cookieStore is assigned before the client is updated. If client is null, the
				// exception is caught after this point, so cookieStore still holds the parsed
				// cookies while no client uses them.
				cookieStore = cstore;
				client.setCookieStore(cookieStore);
				AppLog.showLogE(TAG, "loadCookieStore() **9**");
			} catch (Exception e) {
				AppLog.showLogE(TAG, "loadCookieStore() Exception=>"+e);
			}
		}
	}

}
