package com.j2.voice.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.BaseApiGetRequest;
import com.j2.lib.baseapi.BaseApiPostRequest;
import com.j2.lib.baseapi.BaseApiResponse;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.OAuthTokenResponse;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.FAXMessages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 
 * <h1>BackgroundAsyncTask</h1>
 * 
 * <p>
 * This android class is used to make network connection and is used to
 * implement the core functionality of the application.
 * </p>
 * 
 * 
 */
public class BackgroundAsyncTask extends AsyncTask<Object, Integer, String> {

	private String response;

	private IBaseApiResponse objIBaseApi;

	private String dialogMsg;

	private static Dialog mProgressDialog;
	private static PopupWindow mProgressWindow;

	public static Dialog mDialog;

	private static final String TAG = "BackgroundAsyncTask";

	private String strHttpMethodType;
	private int code;
	private int apiErrorCode;
	private Context context;
	private String requestUrl;

	private Gson gson = new Gson();
	private String mStrC2Call;

	private static boolean blockUserActions;

	/**
	 * <h1>BackgroundAsyncTask</h1>
	 * <p>
	 * This constructors is used to display the Progress Dialog while
	 * connecting to Internet, to Get the HTTP response from the Server and
	 * Post the Response values.
	 * </p>
	 * 
	 * @param context
	 * @param dialogMsg
	 * @param objBaseApi
	 * @param requestCode
	 * @param strActionType
	 */
	BackgroundAsyncTask(Context context, String dialogMsg,
			IBaseApiResponse objBaseApi, int requestCode, String strActionType) {
		this(context, dialogMsg, objBaseApi, requestCode, strActionType, true);
	}

	/**
	 * <h1>BackgroundAsyncTask</h1>
	 * <p>
	 * This constructors is used to display the Progress Dialog while
	 * connecting to Internet, to Get the HTTP response from the Server and
	 * Post the Response values.
	 * </p>
	 * 
	 * @param context
	 * @param dialogMsg
	 * @param objBaseApi
	 * @param requestCode
	 * @param strHttpActionType
	 * @param isBlockUser
	 */
	BackgroundAsyncTask(Context context, String dialogMsg,
			IBaseApiResponse objBaseApi, int requestCode, String strHttpActionType,
			boolean isBlockUser) {
		this.context = context;
		this.dialogMsg = dialogMsg;
		this.objIBaseApi = objBaseApi;
		this.code = requestCode;
		this.strHttpMethodType = strHttpActionType;
		blockUserActions = isBlockUser;
	}

	/**
	 * <p>
	 * onPreExecute overridden method.
	 * </p>
	 * <p>
	 * This method is called prior to asynchronous task execution by
	 * {@link BackgroundAsyncTask}.
	 * </p>
	 * 
	 * <p>
	 * This only UI thread with the ability to modify UI components.
	 * </p>
	 * 
	 * @see android.os.AsyncTask
	 * */
	@Override
	protected void onPreExecute() {

		/**
		 * Check whether network is available or not, if available then proceed
		 * else show a toast saying please check network connection, except
		 * for codes 828 and 804.
		 */
		if (Utils.isNetworkAvailable(context)) {

			// Enable a progress dialog before start processing request
			if (code < 900) {
				showProgressDialog(dialogMsg, context);
			}
		} else {
			cancel(true);
			// processing the Api Response
			objIBaseApi.apiResponseProcessing(null, null, code, mStrC2Call);

			if (code != 828 && code != 804) {
				if (context != null)
					Toast.makeText(context.getApplicationContext(),
							"Please check network connection",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean isProgressDialogShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	/**
	 * <h1>showProgressDialog</h1>
	 * <p>
	 * Method to display the Progress Dialog with its cofigurations while
	 * connecting to Internet
	 * </p>
	 * 
	 * @param dialogMsg
	 * @param context
	 * */
	public static void showProgressDialog(String dialogMsg, Context context) {
		if (!dialogMsg.equals("")) {
			if (!blockUserActions) {
				// inflate custom layout for process indicator_blue
				LayoutInflater inflaterprogress = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popView = inflaterprogress.inflate(
						R.layout.dialog_animation_layout, null, false);

				TextView txtMsg = (TextView) popView
						.findViewById(R.id.txt_msg_dialog);
				txtMsg.setText(dialogMsg);

				mProgressWindow = new PopupWindow(popView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);

				if (mProgressWindow != null) {
					mProgressWindow.setBackgroundDrawable(null);
					mProgressWindow.setOutsideTouchable(true);

					try {
						mProgressWindow.showAtLocation(
								VoiceApplication.currentRootView,
								Gravity.CENTER, 0, 0); // handle Catch in case
														// currentActivity is
														// closed
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (mProgressDialog == null || !mProgressDialog.isShowing()) {
					mProgressDialog = DialogHelper.getNewProgressDialog(
							dialogMsg, context);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}
			}
		}
	}

	/**
	 * <h1>hideProgressDialog</h1>
	 * <p>
	 * Method to hide the Progress Dialog while connecting to Internet
	 * </p>
	 */
	public static void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.showLogI(TAG, "Could dismiss ProgressDialog");
			}
		}
		mProgressDialog = null;

		if (mProgressWindow != null && mProgressWindow.isShowing()) {
			try {
				mProgressWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.showLogI(TAG, "Could dismiss ProgressWindow");
			}
		}
		mProgressWindow = null;
	}

	/**
	 * <p>
	 * doInBackground overridden method.
	 * </p>
	 * 
	 * <p>
	 * This method is invoked on the worker thread immediately after
	 * {@link #onPreExecute()}.
	 * </p>
	 * 
	 * <p>
	 * This step is used to perform background computation that can take a long
	 * time. The parameters of the asynchronous task are passed to this step.
	 * The result of the computation must be returned by this step and will be
	 * passed back to the last step. This step can also use
	 * {@link #publishProgress(Integer[])} to publish one or more units of
	 * progress. These values are published on the UI thread, in the
	 * onProgressUpdate(Progress...) step.
	 * </p>
	 * 
	 * @see android.os.AsyncTask
	 * @see #onProgressUpdate(Integer[])
	 * 
	 */
	@Override
	protected String doInBackground(Object... params) {

		requestUrl = String.valueOf(params[0]);
		AppLog.showLogI(TAG, "URL=>" + requestUrl);

		// GET Action
		if (strHttpMethodType.equalsIgnoreCase("Get")) {
			try {

				if (!requestUrl.endsWith("?")) {
					requestUrl = requestUrl + "?";
				}
				if (params[1] != null) {
					requestUrl = requestUrl
							+ ((BaseApiGetRequest) params[1])
									.getHttpGetEntity((BaseApiGetRequest) params[1]);
				}
				HttpGet request = new HttpGet(requestUrl);
				HttpWebApiCall.loadCookieStore();
				HttpResponse httpresponse = ((HttpClient) HttpWebApiCall.client)
						.execute(request);

				HttpEntity entity = httpresponse.getEntity();
				apiErrorCode = httpresponse.getStatusLine().getStatusCode();
				if (entity != null) {
					InputStream instream = entity.getContent();
					response = Utils.convertStreamToString(instream);
					instream.close();
				}
			} catch (Exception e) {
				AppLog.showLogE(TAG, "Exception=>" + e);
			}
		}

		// POST action
		else if (strHttpMethodType.equalsIgnoreCase("Post")) {
			try {
				HttpPost httppost = new HttpPost(String.valueOf(params[0]));

				// Load the CookieStore except for the codes listed below
				if (code != 800 && code != 900 && code != 901 && code != 902
						&& code != 903 && code != 805 && code != 807
						&& code != 801 && code != 845 && code != 846
						&& code != 847 && code != 848 && code != 802
						&& code != 804 && code != 803 && code != 828
						&& code != 816) {
					HttpWebApiCall.loadCookieStore();
				}

				// Passing JSON String in the Http Request
				if (code == 812
						|| code == 844 || code == 819 || code == 826
						|| code == 842 || code == 843) {

					Gson gson = new Gson();
					String jsonRequest = gson
							.toJson((BaseApiPostRequest) params[1]);
					AppLog.showLogD("LOG_TAG", "JSON Request=>" + jsonRequest);

					StringEntity se = new StringEntity(jsonRequest, "UTF-8");
					se.setContentType("application/json");
					httppost.setEntity(se);

					mStrC2Call = jsonRequest;

				} else if (code == 903) {
					// Case 903 sends no request entity

				} else {

					if (code == 838) {
						mStrC2Call = (String) params[2];
					}

					httppost.setEntity(((BaseApiPostRequest) params[1])
							.getHttpPostEntity((BaseApiPostRequest) params[1]));
					AppLog.showLogI("LOG_TAG", "Post Method Request is "
							+ ((BaseApiPostRequest) params[1]).toString());
				}

				try {
					if (!requestUrl.endsWith("?")) {
						requestUrl = requestUrl + "?";
					}

					if (params[1] != null) {
						requestUrl = requestUrl
								+ ((BaseApiPostRequest) params[1]).paramString;
					}
				} catch (Exception e) {
				}

				/*
				 * Add the oauth token id to the header if it does not exist
				 */
				if (code != 816 && code != 902 && code != 802 && code != 828
						&& code != 845 && code != 846) {
					String token = SharedPrefsHelper.getString(context,
							"oauth", "oauth_access_token", "");
					if (!token.equals("")) {
						httppost.addHeader("Authorization", "Bearer " + token);
					}
				}

				HttpResponse httpresponse = ((HttpClient) HttpWebApiCall.client)
						.execute(httppost);
				// Get the response from the Server
				apiErrorCode = httpresponse.getStatusLine().getStatusCode();
				AppLog.showLogE(TAG, "HTTP Post Response Code is :-->" + apiErrorCode);
				
				// If apiErrorCode is 401 (Unauthorized), create a new oauth
				// token and retry the request.
				if (code != 900 && code != 901 && apiErrorCode == 401 ) {
					String oauth_username = SharedPrefsHelper
							.getString(context, "oauth", "oauth_username", "");
					String oauth_password = SharedPrefsHelper
							.getString(context, "oauth", "oauth_password", "");
					String token;
					int count = 0;
					do {
						if (httpresponse.getEntity() != null) {
							httpresponse.getEntity().consumeContent();
						}
						if (getNewToken(oauth_username, oauth_password)) {
							httppost.removeHeaders("Authorization");
							token = SharedPrefsHelper.getString(context,
									"oauth", "oauth_access_token", "");
							if (!token.equals("")) {
								httppost.addHeader("Authorization", "Bearer "
										+ token);
							}
							httpresponse = ((HttpClient) HttpWebApiCall.client)
									.execute(httppost);
							apiErrorCode = httpresponse.getStatusLine()
									.getStatusCode();
						}
						count++;
					} while (apiErrorCode == 401 && count < 3); // at most three attempts
				}

				
				String reasonPhrase = httpresponse.getStatusLine()
						.getReasonPhrase();
				AppLog.showLogE(TAG, "HTTP Post ReasonPhrase :-->" + reasonPhrase);

				HttpEntity entity = httpresponse.getEntity();
				Header[] header = httpresponse.getAllHeaders();
				AppLog.showLogD(TAG, "Headers Length==" + header.length);

				for (int i = 0; i < header.length; i++) {
					Header colHead = header[i];
					AppLog.showLogD(TAG, "Header names: " + colHead.getName());
					// session cookies are not written to the log
					if (!"Set-Cookie".equalsIgnoreCase(colHead.getName())) {
						AppLog.showLogD(TAG, "Header Value: " + colHead.getValue());
					}
				}

				Header[] headerType = httpresponse
						.getHeaders("Content-Disposition");
				String fileType = null;
				if (headerType.length > 0) {
					fileType = headerType[0].getValue();
					fileType = fileType.substring(fileType.lastIndexOf("."));
					AppLog.showLogI(TAG, "Header Content-Disposition Value fileType = " + fileType);
				}

				// if case 800, after success login
				if (code == 800) {

					// Save the CookiesStore
					HttpWebApiCall.cacheCookieStore();

				}

				if (entity != null) {

					InputStream instream = entity.getContent();
					long length = entity.getContentLength();
					AppLog.showLogD(TAG, "Input Content Lenght = " + length);

					// writing into file
					if (code == 823) {
						return writeVoiceMailFile(instream,
								((GetVoiceMailRequest) params[1])
										.getmMessageID(), fileType, length);
					} else if (code == 839) {
						return writeFaxFile(instream,
								((GetFaxRequest) params[1]).getmMessageID(),
								fileType, length);
					} else {
						response = Utils.convertStreamToString(instream); // Convert
																			// the
																			// response
																			// into
																			// string
																			// format

						instream.close();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				AppLog.showLogE(TAG, "Exception=>" + e);
			}
		}

		return response;
	}

	/**
	 * Get a new oauth access token and set it in the shared preferences
	 * 
	 * @return boolean true if successful
	 */
	private boolean getNewToken(String oauth_username, String oauth_password) {
		boolean ret = false;
		OAuthTokenPasswordRequest oAuthTokenRequest = new OAuthTokenPasswordRequest();

		// Set up values for the oauth token request
		oAuthTokenRequest.setGrantType("password");
		oAuthTokenRequest.setUserName(oauth_username);
		oAuthTokenRequest.setPassword(oauth_password);

		oAuthTokenRequest.setProduct(context.getApplicationContext().getString(
				R.string.brand)); // product
		String url = VoiceApplication.getServerUrl();
		url += context.getApplicationContext().getString(
				R.string.oauthtokenpassword);

		HttpPost httppost = new HttpPost(String.valueOf(url));

		try {
			httppost.setEntity(oAuthTokenRequest
					.getHttpPostEntity(oAuthTokenRequest));
			HttpResponse httpresponse = ((HttpClient) HttpWebApiCall.client)
					.execute(httppost);
			HttpEntity entity = httpresponse.getEntity();

			String res = Utils.convertStreamToString(entity.getContent());

			ret = handleTokenResponse(res);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Store the access token in shared prefs
	 * 
	 * @param response
	 * @return boolean true if successful
	 */
	private boolean handleTokenResponse(String response) {
		Gson gson = new Gson();
		boolean ret = false;

		// A reply that is not JSON throws inside the try, as a null one does, and counts as a
		// failure.
		try {
			OAuthTokenResponse objTokenResponse = gson.fromJson(response,
					OAuthTokenResponse.class);
			if (objTokenResponse.accessToken != null) {
				SharedPrefsHelper.setString(context, "oauth",
						"oauth_access_token", objTokenResponse.accessToken);
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * <p>
	 * onPostExecute overridden method.
	 * </p>
	 * <p>
	 * This method is invoked on the UI thread immediately after the background
	 * computation finishes. The result of the background computation is passed
	 * to this step as a parameter.
	 * </p>
	 * 
	 * @see android.os.AsyncTask
	 */
	@Override
	protected void onPostExecute(String result) {

		AppLog.showLogI("BackgroundAsyncTask", "Response=>" + result);

		// processing the Api Response
		if (result == null) {

			if (code == 804) {
				// Case 804 broadcasts the null response
				AppLog.showLogE(TAG, "** inside if**");
				sendProvisionCompanyResponse(result);
			} else {
				AppLog.showLogE(TAG, "** before hideProgressDialog** & Code is "
						+ code);
				hideProgressDialog();
				AppLog.showLogE(TAG, "** before showOneButtonDialog**");

				if (code != 828 && code != 804) {
					showOneButtonDialog(context, "", String.format(context.getString(R.string.err_connection_timeout),
							context.getString(R.string.evoice_customer_service_number)), context.getString(R.string.ok), code);
				}
			}
		}

		/*
		 * http post request to VS has returned cookie not existing, cookies
		 * expired, cookie tampered
		 */
		else if (result.contains(VoiceApplication.getInstance().getString(
				R.string.cookie_does_not_exist))
				|| result.contains(VoiceApplication.getInstance().getString(
						R.string.cookie_tampered))
				|| result.contains(VoiceApplication.getInstance().getString(
						R.string.cookie_expired))) {

			hideProgressDialog();
			objIBaseApi.apiResponseError(apiErrorCode, code);
			AppLog.showLogI("BackgroundAsyncTask",
					"*******InSide Cookies Expired *********");
		} else {

			if (code == 803 ||  code == 800 || code == 819 || code == 828
					|| code == 833 || code == 838) {
				try {
                    if (code == 838) {
                    	HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = gson
                    			.fromJson(response, HasExceededFreeMinutesUsageLimitResponse.class);

                    	if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null
                    			&& mHasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {

                    		if (mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
                    			hideProgressDialog();
                    		}
                    	} else {
                    		hideProgressDialog();
                    	}
                    } else {
                    	BaseApiResponse objBaseApiResponse = gson.fromJson(response,
                    			BaseApiResponse.class);

                    	if (objBaseApiResponse.returnCode != null
                    			&& (!objBaseApiResponse.returnCode.equals("0"))) {
                    		hideProgressDialog();
                    	} else {
                    		AuthenticateUserResponse objAuthUserResponse = gson.fromJson(response, AuthenticateUserResponse.class);
                    		if (objAuthUserResponse.isAllowOverage) {
                    			hideProgressDialog();
                    		}
                    	}
                    }
				} catch (JsonSyntaxException e) {
					hideProgressDialog();
					return;
				}
			}

			// processing the Api Response
			objIBaseApi.apiResponseProcessing(requestUrl, result, code, mStrC2Call);
		}
	}

	/**
	 * <p>
	 * onProgressUpdate overriden method.
	 * </p>
	 * 
	 * <p>
	 * This method is invoked on the UI thread at any time after
	 * {@link #publishProgress(Integer[])} is called. The timing of the
	 * invocation is undefined.
	 * </p>
	 * 
	 * @see android.os.AsyncTask
	 * 
	 * @param progress
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {

		hideProgressDialog();
		// show the fax download progress
		FAXMessages.showProgress(context, progress[0]);
	}

	public void sendProvisionCompanyResponse(String response) {

		Intent sendProspectCompanyStauts = new Intent("com.j2.voice.prospectcompanystatus");

		sendProspectCompanyStauts.putExtra("provision_company_response", response);
		VoiceApplication.getInstance().sendBroadcast(sendProspectCompanyStauts);
	}

	/**
	 * Reads the content of voice mail file & copies it to a temporary file
	 */

	private String writeVoiceMailFile(InputStream inputStream, String messageID, String fileTypePostfix, long contentLength) {

		return writeFile(inputStream, "/voicemail", messageID, fileTypePostfix, contentLength, false);
	}

	/**
	 * Reads the content of fax file & copies it to a temporary file
	 */

	private String writeFaxFile(InputStream inputStream, String messageID, String fileTypePostfix, long contentLength) {

		return writeFile(inputStream, "/fax", messageID, fileTypePostfix, contentLength, true);
	}

	private String writeFile(InputStream inputStream, String fileName, String messageID, String fileTypePostfix, long contentLength, boolean showProgressBar) {
		String result = "false";
		File file = null;
		BufferedOutputStream bufferedOutputStream = null;

		try {
			String filePath = context.getCacheDir() + fileName + messageID
					+ fileTypePostfix;

			file = new File(filePath);
			file.getParentFile().mkdirs();

			bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(file));
			int buffer_size = 4096;
			byte[] bufferBytes = new byte[buffer_size];
			int len = 0;
			int progress = 0;
			while ((len = inputStream.read(bufferBytes)) != -1) {

				bufferedOutputStream.write(bufferBytes, 0, len);

				if (showProgressBar) {

					progress += len;
					AppLog.showLogD(TAG, "progress = " + progress);
					publishProgress(Math.round(((float) progress / (float) contentLength) * 100));
				}
			}
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			inputStream.close();
			result = filePath;
		} catch (IOException e) {
			AppLog.showLogE(TAG, "writeFile IOException=>" + e);
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(bufferedOutputStream);
			IOUtils.closeQuietly(inputStream);
		}

		return result;

	}

	/**
	 * Show One Button Dialog
	 * 
	 * @param mContext
	 * @param title
	 * @param subTitle
	 * @param btnName
	 * @param webServiceCode
	 */

	public void showOneButtonDialog(Context mContext, String title,
			String subTitle, String btnName, int webServiceCode) {

		if (mDialog == null || !mDialog.isShowing()) {

			mDialog = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setOnKeyListener(searchPreventedKeyListener);
			mDialog.setCancelable(false);
			mDialog.setContentView(R.layout.one_btn_dialog_layout);

			TextView mTitle = (TextView) mDialog.findViewById(R.id.txt_signIn_error_title);
			TextView mSubTitle = (TextView) mDialog.findViewById(R.id.txt_signIn_error_subtitle);
			mSubTitle.setMovementMethod(ScrollingMovementMethod.getInstance());

			Button mButton = (Button) mDialog.findViewById(R.id.btn_signIn_error_edit);
			mButton.setText(btnName);

			mButton.setOnClickListener(btnClickListener);

			mButton.setTag(Integer.valueOf(webServiceCode));

			if (title == null || title.equals("")) {
				mTitle.setVisibility(View.GONE);
			} else {
				mTitle.setText(title);
			}
			if (subTitle != null && subTitle.length() > 0) {
				mSubTitle.setText(subTitle);
			} else {
				mSubTitle.setVisibility(View.GONE);
			}

			mDialog.show();
		}

	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (mDialog != null) {
				int button_id = (Integer) v.getTag();
				objIBaseApi.apiNoIntenet_ConnectionTimeout(button_id);
				mDialog.dismiss();
				mDialog = null;
			}
		}
	};

	/** Prevents the search key from doing anything */
	private DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0) {
				// Don't start a search
				return true;
			}
			return false;
		}
	};

	@SuppressWarnings("unused")
	private String getUserAgent(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"userSettings", Context.MODE_PRIVATE);
		int visitorId = settings.getInt("visitorId", -1);
		// if visitor ID is not (yet) set, generate a random number
		if (visitorId == -1) {

			SecureRandom secRandom = new SecureRandom();
			visitorId = secRandom.nextInt(100000000); // arbitrary random int

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("visitorId", visitorId);
			editor.commit();
		}

		String brand = context.getString(R.string.app_name);

		String deviceName = android.os.Build.DEVICE;

		String osVersionNumber = "Android OSv"
				+ android.os.Build.VERSION.RELEASE;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkName = telephonyManager.getNetworkOperatorName();
		String country = Locale.getDefault().toString();

		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String userAgent = brand + "+" + versionName + "+" + deviceName + "+" + osVersionNumber + "+"
				+ networkName + "+" + country;

		if (Utils.isSnapshotBuild())
			AppLog.showLogD(TAG, "getUserAgent() user-agent: " + userAgent);
		return userAgent;
	}


}
