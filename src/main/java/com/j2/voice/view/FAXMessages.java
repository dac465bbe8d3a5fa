/*
 * Shows the details of one fax message in a fragment. It fills the labels from the fragment
 * arguments, then either marks the cached file as fully downloaded or requests it from the server
 * with code 839, keeping the action buttons disabled until the file arrives. Download progress
 * reaches the screen through the static showProgress, which works on static references to the
 * progress views and buttons; initializeViews sets these and onDestroy clears them. Server replies
 * come back through apiResponseProcessing, keyed by request code: 839 stores the downloaded file
 * path, and 826 confirms a delete and reloads the message list. View, forward and print all act on
 * faxFilePath.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.MimeTypeHelper;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.utility.RateApp;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The Class FAXMessages.
 */
public class FAXMessages extends Fragment
		implements View.OnClickListener, View.OnKeyListener, IBaseApiResponse {
	
	private static final String TAG = FAXMessages.class.getSimpleName();

	private FragmentManager fragmentManager;

	private TextView headerFax;

	private Button btn_left_back;

	/**
	 * Static so that the static showProgress can reach it; it is set in initializeViews and
	 * cleared in onDestroy.
	 */
	private static ProgressBar progressBar;
	private TextView textFaxNumber, textFaxDate, textFaxSize, textFaxPages;
	private static TextView textFaxPercentDone, textFaxProgress;

	/**
	 * Static because enableFaxOptions, which showProgress calls, is static too.
	 */
	private static Button btnView, btnForward, btnDelete, btnPrint;

	private String faxFilePath, faxFileName, messageFolder, messageId;

	/**
	 * Static because showProgress reads it to compute kilobytes; onDestroy resets it to 0.
	 */
	private static int messageSize;
	private int pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		 ((CustomTabsActivity) getActivity()).setScreenCode(18);
		GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),
				getString(R.string.FaxDetailsScreen));
		fragmentManager = getFragmentManager();
		View view = inflater.inflate(R.layout.messages_fax_screen, container,
				false);
		// Views must be found before getFaxDetail, which writes into them and calls the static
		// progress helpers.
		initializeViews(view);
		// The view takes focus so that its key listener, onKey, receives the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		getFaxDetail();
		return view;
	}

	/**
	 * Fax Files are saved in /cache folder. If file exists then we will show
	 * 100% download status. If there are 20 or more Fax files then delete the
	 * oldest file first.
	 * 
	 * @return returns the file is present or not.
	 */
	private boolean isFaxPresent() {
		boolean isfaxpresent = false;
		File f = new File(getActivity().getCacheDir().getAbsolutePath());
		File[] files = f.listFiles();
		TreeMap<Long, String> faxFileMap = new TreeMap<Long, String>();

		for (int i = 0; i < files.length; i++) {
			String filePath = files[i].getAbsolutePath();

			AppLog.showLogD(TAG, "FilePath = " + filePath + ", lastModified = "
					+ files[i].lastModified());
			// Every cache entry whose path contains "/fax" is keyed by modification time, and the
			// TreeMap keeps keys sorted so firstKey is the oldest. Files sharing a timestamp
			// overwrite each other in the map.
			if (filePath.contains("/fax")) {
				faxFileMap.put(files[i].lastModified(), filePath);
			}

			// Any path containing the message id counts as a match, and the last match in listing
			// order sets the name and path.
			if (filePath.contains(messageId)) {
				isfaxpresent = true;
				faxFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				faxFilePath = filePath;
			}
		}// END Of FOR loop.

		if (!isfaxpresent) {
			// Only the single oldest file is removed per call. With 20 cached faxes this leaves
			// 19, and the new download brings the count back to 20.
			if (faxFileMap.size() >= 20) {
				File fileDelete = new File(
						faxFileMap.get(faxFileMap.firstKey()));
				boolean deleted = fileDelete.delete();
				if (deleted) {
					AppLog.showLogD(TAG, fileDelete.getName() + " is deleted!");
				} else {
					AppLog.showLogD(TAG, "Delete operation is failed.");
				}
			}
		}
		return isfaxpresent;
	}

	private void getFaxDetail() {
		Bundle bundleFax = getArguments();
		AppLog.showLogD(TAG,"getFaxDetail = " +bundleFax);
		if (bundleFax != null) {
			String fromNumber = bundleFax.getString("MESSAGE_FROM");
			String faxDate = bundleFax.getString("MESSAGE_DATE");
			String faxSubject = bundleFax.getString("MESSAGE_SUBJECT");

			messageId = bundleFax.getString("message_id");
			messageFolder = bundleFax.getString("MESSAGE_FOLDER");

			messageSize = bundleFax.getInt("MESSAGE_SIZE");
			int faxSize = messageSize ;
			// The subject's first space-separated token must be the page count, so "3 pages" gives
			// 3; a non-numeric token makes Integer.valueOf throw NumberFormatException.
			String[] pages = faxSubject.split(" ");

			pageCount = Integer.valueOf(pages[0]);

			// Only the first space-separated token of the sender is cleaned and formatted.
			textFaxNumber.setText(getString(R.string.from) + ": "
					+ Utils.formatPhoneNumber(
					Utils.numberCleaner(fromNumber.split(" ")[0],true),false));
			// The date must contain a space: the part before it goes through the standard
			// formatter, and everything after the first space is appended unchanged.
			textFaxDate.setText(getString(R.string.date) + ": "
					+ Utils.getStandardFormatedDate(faxDate) + " "
					+ faxDate.split(" ", 2)[1]);
			// Integer division, so 1536 bytes shows as 1 KB and anything under 1024 bytes as 0 KB.
			textFaxSize.setText(getString(R.string.size) + ": "
					+ (faxSize / 1024) + " KB");

			textFaxPercentDone.setText("0%");
			textFaxProgress.setText("0/" + (faxSize / 1024) + " KB");
			textFaxPages.setText(getString(R.string.pages) + ": " + pageCount);
			RateApp.successfulUserEvent(VoiceApplication.getInstance());


			// A cached file skips the download; otherwise the buttons stay disabled until
			// showProgress reports 100.
			if (isFaxPresent()) {
				showProgress(getActivity(), 100);
			} else {
				getFaxContent(messageId, messageFolder);
				enableFaxOptions(false);
			}
		}
	}

	private void getFaxContent(String messageid, String messagefolder) {

		GetFaxRequest getFaxRequest = new GetFaxRequest();
		// The mailbox key is preferred. A value of 0 means it is absent, so the code falls back to
		// userKey, and it still sends 0 if neither is stored.
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE)
				.getInt("UserMailBoxKey", 0);
			AppLog.showLogE(TAG,"userKey ::>> "+userKey+"\nMessageId :: "+messageid);
		if(userKey==0) {
			userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
		}
		getFaxRequest.setmUserKey(String.valueOf(userKey));
		getFaxRequest.setmMessageID(messageid);
		getFaxRequest.setmFolderName(messagefolder);
		getFaxRequest.setmChildMimeEntityIndex("1");

		// Code 839 tags this request so the response callbacks can tell it apart from the delete
		// request, 826.
		HttpWebApiCall.getFax(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser), getFaxRequest,
				this, getActivity(), 839);
	}

	private void initializeViews(View view) {
		headerFax = (TextView) view.findViewById(R.id.txt_title_label);
		headerFax.setText(R.string.header_fax_message);
		btn_left_back = (Button) view.findViewById(R.id.btn_in_header);
		btn_left_back.setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.faxProgressBar);
		textFaxDate = (TextView) view.findViewById(R.id.textFaxDate);
		textFaxSize = (TextView) view.findViewById(R.id.textFaxSize);
		textFaxNumber = (TextView) view.findViewById(R.id.textFaxNumber);
		textFaxPercentDone = (TextView) view
				.findViewById(R.id.textFaxPercentDone);
		textFaxProgress = (TextView) view.findViewById(R.id.textFaxProgress);
		textFaxPages = (TextView) view.findViewById(R.id.textFaxPages);

		btnView = (Button) view.findViewById(R.id.btnView);
		btnForward = (Button) view.findViewById(R.id.btnForward);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnPrint = (Button) view.findViewById(R.id.btnPrint);

		btnView.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnPrint.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause()...");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the statics stops showProgress and enableFaxOptions from touching views of a
		// destroyed fragment, since both check for null first.
		messageSize = 0;
		progressBar = null;
		textFaxPercentDone = null;
		textFaxProgress = null;
		btnView = null;
		btnForward = null;
		btnDelete = null;
		btnPrint = null;

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_in_header:
			fragmentManager.popBackStack();
			break;
		case R.id.btnView:
			AppLog.showLogD(TAG, "Button View clicked...");
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
					getString(R.string.event_category_fax),
					getString(R.string.event_fax_view), null,
					0L);
			viewFax(getActivity(), faxFilePath);
			break;
		case R.id.btnForward:
			AppLog.showLogD(TAG, "Button Forward clicked...");
			startForwardFax(getActivity(), faxFilePath);
			break;
		case R.id.btnDelete:
			AppLog.showLogD(TAG, "Button Delete clicked...");
			deleteFax(messageId, messageFolder);

			break;
		case R.id.btnPrint:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
					getString(R.string.event_category_fax),
					getString(R.string.event_fax_print), null,
					0L);
			// Slashes are stripped from the name before it is used as the print title; faxFileName
			// is set by isFaxPresent or by the 839 response.
			startPrintDialog(faxFileName.replace("/", ""), faxFilePath, pageCount);
			break;

		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		boolean isBackKeyUsed = false;
		// Back is consumed on both down and up events so nothing else handles it, but the pop
		// happens only on up, once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				fragmentManager.popBackStack();
			}
			isBackKeyUsed=true;
		}
		return isBackKeyUsed;

	}

	@Override
	public void apiResponseProcessing(String strUrl, String response,
			int intUrlCode, String strNumber) {
		// A null or empty response is ignored and shows no dialog.
		if (response != null && response.length() > 0) {
			Gson gson = new Gson();
			try {
				switch (intUrlCode) {
				case 826:
					DeleteMessageResponse deleteResponse = gson.fromJson(
							response, DeleteMessageResponse.class);
					// Return code "0" means success. The list fragment is found by its tag, this
					// screen pops off the back stack, and the list reloads.
					if (deleteResponse.getReturnCode().equalsIgnoreCase(("0"))) {
						Messages messageTab = (Messages) fragmentManager
								.findFragmentByTag("MessagesFragment");
						fragmentManager.popBackStack();
						messageTab.retrieveMessages();
					} else {

						faxShowOneButtonDialog(
								(getString(R.string.err_connection_timeout)),
								getString(R.string.evoice_customer_service_number));
					}
					break;

				case 839:

					// The literal "false" marks a failed download. Any other body is taken as the
					// saved file's path, and the name is the part after the last slash.
					if (response.equalsIgnoreCase("false")) {
						faxShowOneButtonDialog(
								(getString(R.string.err_connection_timeout)),
								getString(R.string.evoice_customer_service_number));
					} else {
						faxFileName = response
								.substring(response.lastIndexOf("/") + 1);
						faxFilePath = response;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				faxShowOneButtonDialog(
						(getString(R.string.err_connection_timeout)),
						getString(R.string.evoice_customer_service_number));
			}
		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		AppLog.showLogD(TAG,"apiResponseError intErrorCode = "+intErrorCode+" , intUrlCode = "+intUrlCode);
		faxShowOneButtonDialog(
				(getString(R.string.err_connection_timeout)),
				getString(R.string.evoice_customer_service_number));

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
		AppLog.showLogD(TAG,"apiNoIntenet_ConnectionTimeout intUrlCode = "+intUrlCode);
		faxShowOneButtonDialog(
				(getString(R.string.err_connection_timeout)),
				getString(R.string.evoice_customer_service_number));

	}

	private void viewFax(Context context, String faxfilepath) {

		if (faxfilepath != null) {

			File file = new File(faxfilepath);
			Uri faxFile;
			// If the path is null or the file no longer exists, the tap does nothing.
			if (file.exists()) {

				// A FileProvider content URI with a read grant lets another app open a file inside
				// this app's cache directory.
				faxFile = FileProvider.getUriForFile(context,
						VoiceApplication.getAndroidFileProviderAuthority(context), file);

				AppLog.showLogD(TAG, "Fax file exists = " + file.exists());
				AppLog.showLogD(TAG, "faxFilePath = " + faxfilepath);
				AppLog.showLogD(TAG, "faxFilePath Uri = " + faxFile.getPath());

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(faxFile,
						MimeTypeHelper.getMimeTypeFromPath(faxfilepath));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					// A failure to start, such as no app for the MIME type, is caught and reported
					// with a toast.
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "No apps available to handle PDFs");
					Toast.makeText(context,
							"Please download an app to view PDFs.",
							Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	public static void showProgress(Context context, int receivedData) {

		int faxSize = messageSize ;
		// Does nothing unless the views are set, so calls before initializeViews or after
		// onDestroy are ignored.
		if (progressBar != null && textFaxPercentDone != null
				&& textFaxProgress != null) {
			progressBar.setMax(100);
			progressBar.setProgress(receivedData);
			textFaxPercentDone.setText(receivedData + "%");

			// receivedData is a percent from 0 to 100, and only exactly 100 enables the buttons.
			if (receivedData == 100) {
				textFaxProgress.setText((faxSize / 1024) + "/"
						+ (faxSize / 1024) + " KB");
				enableFaxOptions(true);
			} else {
				// The shown kilobytes are that fraction of the total. For example, 45% of 2048000
				// bytes gives round(0.45 * 2000) = 900, shown as "900/2000 KB".
				int down = Math.round(((float) receivedData / (float) 100)
						* (faxSize / 1024));
				textFaxProgress.setText(down + "/" + (faxSize / 1024) + " KB");
				enableFaxOptions(false);
			}
		}
	}

	private void deleteFax(String messageid, String messagefolder) {
		DeleteMessageRequest requestFAX = new DeleteMessageRequest();
		requestFAX.setIsDelete(false);

		// The user key comes from CommonWebApiCall here, not from the preference lookup used by
		// getFaxContent.
		requestFAX.setmUserKey(String.valueOf(CommonWebApiCall.getUserKey()));
		DeleteMessageRequest.MailHeaderDelete mailHeaderListDelete = requestFAX.new MailHeaderDelete();
		mailHeaderListDelete.setmMessageID(messageid);
		// Any folder other than TRASH, compared ignoring case, is sent as FAX INBOX.
		if (messagefolder.equalsIgnoreCase("TRASH")) {
			mailHeaderListDelete.setmMailFolder("TRASH");
		}else{
			mailHeaderListDelete.setmMailFolder("FAX INBOX");
		}
		mailHeaderListDelete.setSMS("false");
		ArrayList<DeleteMessageRequest.MailHeaderDelete> mailHeaderList = new ArrayList<>();
		mailHeaderList.add(mailHeaderListDelete);
		requestFAX.setmMailHeaderDeleteList(mailHeaderList);
		// Code 826 routes the reply to the delete branch of apiResponseProcessing.
		HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(),
				getActivity().getString(R.string.dialogMsgAuthUser), requestFAX, this,
				getActivity(), 826);
	}

	private void startPrintDialog(String faxFileName, String faxFilePath,
			int pageCount) {

		Intent printDialog = new Intent(getActivity(), PrintDialog.class);
		// Unlike viewFax, the raw path is parsed directly into a URI, and the title and page count
		// go to PrintDialog as extras.
		printDialog.setDataAndType(Uri.parse(faxFilePath),
				MimeTypeHelper.getMimeTypeFromPath(faxFilePath));
		printDialog.putExtra("Title", faxFileName);
		printDialog.putExtra("PageCount", pageCount);
		startActivity(printDialog);
	}

	private void startForwardFax(Context context, String faxFilePath) {
		ArrayList<String> selectedFaxFilePath = new ArrayList<>();
		selectedFaxFilePath.add(faxFilePath);
		// The dialog takes a list, so the single path is wrapped in one.
		DialogHelper.showForwardFaxDialog(context, selectedFaxFilePath);

	}

	private static void enableFaxOptions(boolean enable) {
		// All four buttons change together, and only when all four references are non-null.
		if (btnView != null && btnForward != null && btnDelete != null
				&& btnPrint != null) {
			btnView.setEnabled(enable);
			btnForward.setEnabled(enable);
			btnDelete.setEnabled(enable);
			btnPrint.setEnabled(enable);
		}
	}
	private void faxShowOneButtonDialog(String title,String subTitle){
		// The title is used as a format string with subTitle inserted into it, and the result is
		// shown as the dialog's message under an empty heading.
		DialogHelper.showOneButtonDialog(getActivity(), null, "", String.format(title, subTitle), getString(R.string.ok), 0);
	}
}
