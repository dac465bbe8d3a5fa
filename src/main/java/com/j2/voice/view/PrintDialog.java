/*
 * Sends a local file to a remote print dialog page hosted in a WebView. onCreate first runs a heap
 * check against the file size and the page-count extra, then sets up the WebView, a client and a
 * JavaScript bridge, and loads the dialog URL. The client tracks the current URL, shows progress
 * and holds a wake lock while each page loads. When the dialog page finishes loading, injected
 * script pulls the type, title, base64 content and encoding through the bridge and sends the
 * page's window messages back to onPostMessage. A message with the close prefix ends the activity.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class PrintDialog extends BaseFragmentActivity {
	private static final String LOG_TAG = "PrintDialogActivity";
	public static final String EXTRA_DOCUMENT_PAGE_COUNT = "PageCount";
	public static final String EXTRA_DOCUMENT_TITLE = "Title";
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";

	private Intent cloudPrintIntent;
	private WebView dialogWebView;
	private Context context;
	/**
	 * This is written by the WebViewClient callbacks and read by bridge methods, which WebView
	 * calls on a background thread, so it is volatile to make the newest URL visible across
	 * threads.
	 */
	private volatile String currentPageUrl;

	/**
	 * This lock is static, so it is shared by all instances and created only on the first
	 * onCreate. It is taken when a page starts loading and let go when the page finishes or the
	 * activity is destroyed.
	 */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenCode(17);

		context = this;
		cloudPrintIntent = this.getIntent();

		// The data string is used directly as a file path, and File.length returns 0 when no file
		// exists there. If checkMemory calls finish(), the rest of onCreate still runs, and the
		// activity closes afterwards.
		checkMemory( new File(cloudPrintIntent.getDataString()).length(),
				cloudPrintIntent.getExtras().getInt(EXTRA_DOCUMENT_PAGE_COUNT));

		setContentView(R.layout.print_dialog);

		// Create a WebView object specifically for the ChromeLess print dialog.
		// All communications to the printer goes through this WebView and its
		// JavaScript content.
		dialogWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = dialogWebView.getSettings();

		// JavaScript must be on, both for the dialog page and for the javascript: URLs injected in
		// onPageFinished.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Without the cache, every load, including each reload of the dialog, comes from the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (null == wakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"WEB_CONTENT_WAKELOCK_KEY");
		}

		dialogWebView.setWebViewClient(new PrintDialogWebClient());
		// The bridge is exposed to the page as window.AndroidPrintDialog, which is the exact name
		// the injected scripts call.
		dialogWebView.addJavascriptInterface(
				new PrintDialogJavaScriptInterface(),
				PrintDialog.JS_INTERFACE);

		Log.d(LOG_TAG, "Locale: " + Locale.getDefault().getLanguage());

		dialogWebView.loadUrl(PRINT_DIALOG_URL);
	}

	@Override
	protected void onDestroy() {
		// A page may still be loading, so its wake lock is let go with the screen.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	private final class PrintDialogWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(LOG_TAG, "onPageStarted URL: " + url);
			// Updating the URL as soon as loading starts makes the bridge refuse to hand out
			// content while any page other than the dialog is loading.
			currentPageUrl = url;

			BackgroundAsyncTask.showProgressDialog(
					context.getString(R.string.please_wait_while_loading),
					context);

			// Wake locks are reference counted by default, so acquiring only when the lock is not
			// held keeps one release enough, even across redirects.
			if (null != wakeLock && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(LOG_TAG, "shouldOverrideUrlLoading URL: " + url);

			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(LOG_TAG, "onPageFinished URL: " + url);
			currentPageUrl = url;

			// Only the dialog page gets the document. Other pages in the flow just clear the
			// progress dialog and the wake lock.
			if (PRINT_DIALOG_URL.equals(url)) {
				// Hand the document to the print dialog and listen for its
				// messages.
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument(window.AndroidPrintDialog.getType(),window.AndroidPrintDialog.getTitle(),"
						+ "window.AndroidPrintDialog.getContent(),window.AndroidPrintDialog.getEncoding()))");

				// Messages posted to the window reach onPostMessage only through this listener,
				// and that is how the close event is detected.
				view.loadUrl("javascript:window.addEventListener('message',function(evt){window.AndroidPrintDialog.onPostMessage(evt.data)}, false)");
			}

			BackgroundAsyncTask.hideProgressDialog();
			if (null != wakeLock && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	final class PrintDialogJavaScriptInterface {
		public String getType() {
			return cloudPrintIntent.getType();
		}

		public String getTitle() {
			return cloudPrintIntent.getExtras().getString(EXTRA_DOCUMENT_TITLE);
		}

		/**
		 * The whole file is read into memory and then base64-encoded. The file bytes and the
		 * encoded string, which is about a third larger and has line breaks under Base64.DEFAULT,
		 * must fit in the heap together. The method returns null off the dialog page, and also
		 * after an I/O error or running out of memory.
		 */
		public final String getContent() {
			byte[] inputData = null;
			String inputDataString = null;

			if (!isPrintDialogPage()) {
				return null;
			}

			try {
				Log.d(LOG_TAG, "getContent()");

				inputData = FileUtils.readFileToByteArray(new File(
						cloudPrintIntent.getDataString()));

				inputDataString = Base64.encodeToString(inputData,
						Base64.DEFAULT);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				logMemoryInfo(new File(cloudPrintIntent.getDataString())
						.length(), cloudPrintIntent.getExtras().getInt(
						EXTRA_DOCUMENT_PAGE_COUNT));

				dialogWebView = null;

				// The headroom is the heap that is not yet allocated plus the free part of the
				// allocated heap. The toast's page figure here is that headroom in whole
				// megabytes; for example, 30 MB free shows 30.
				long freeMemory = Runtime.getRuntime().maxMemory()
						- Runtime.getRuntime().totalMemory()
						+ Runtime.getRuntime().freeMemory();

				// Free heap memory in megabytes
				int numOfPages = Math.round(freeMemory / (1024 * 1024));

				VoiceApplication.showGeneralToast(getString(
						R.string.toast_print_error_large_fax).replace(
						"%TOTAL_PAGES%", String.valueOf(numOfPages)));
				finish();
			}

			return inputDataString;
		}

		/**
		 * The buffer is sized from available() and filled by a single read, whose byte count is
		 * only logged. The method returns "" off the dialog page or when the stream cannot be
		 * opened or read.
		 */
		public String getBase64Content() {
			InputStream input = null;
			if (!isPrintDialogPage()) {
				return "";
			}
			try {
				// open input stream to file
				input = getContentResolver().openInputStream(
						cloudPrintIntent.getData());
				int bytesAvailable = input.available();
				Log.d(LOG_TAG, "ByteArray Calculated Size: "
						+ bytesAvailable);

				byte[] inputData = new byte[bytesAvailable];
				int bytesRead = input.read(inputData);

				Log.d(LOG_TAG, "ByteArray Bytes Read: " + bytesRead);

				input.close();
				return Base64.encodeToString(inputData, Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return "";
		}

		public String getEncoding() {
			return CONTENT_TRANSFER_ENCODING;
		}

		private boolean isPrintDialogPage() {
			return PRINT_DIALOG_URL.equals(currentPageUrl);
		}

		/**
		 * Any message that does not start with the close prefix is ignored, so the dialog stays
		 * open.
		 */
		public void onPostMessage(String message) {
			// Finish the activity when the ChromeLess printing is in it's
			// final state.
			if (message.startsWith(CLOSE_POST_MESSAGE_NAME)) {
				dialogWebView = null;

				VoiceApplication.showGeneralToast(getString(R.string.toast_print_success));

				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's own history, such as sign-in pages, and only
		// leaves the activity when there is nothing left to go back to.
		if (dialogWebView.canGoBack()) {
			dialogWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The heap limit, rounded to whole MB, picks a page cap: 16 gives 10, 32 gives 20, 64 gives 40
	 * and 96 gives 120. Any other size uses totalPages itself, so only the file-size test can
	 * fail. For example, a 64 MB heap with a 45-page document gives a cap of 40, so the method
	 * shows the toast and finishes.
	 */
	public void checkMemory(long fileSize, int totalPages) {

		// Calculate Heap Memory Size
		int heapSize = Math.round(Runtime.getRuntime().maxMemory()
				/ (1024 * 1024f));

		// Calculate Free Heap Memory Available
		long freeMemory = Runtime.getRuntime().maxMemory()
				- Runtime.getRuntime().totalMemory()
				+ Runtime.getRuntime().freeMemory();

		int numOfPages = 0;

		switch (heapSize) {
		case 16:
			numOfPages = 10;
			break;
		case 32:
			numOfPages = 20;
			break;
		case 64:
			numOfPages = 40;
			break;
		case 96:
			numOfPages = 120;
			break;
		default:
			numOfPages = totalPages;
			break;
		}

		// The file must also be smaller than the current heap headroom; a file of 20 MB with 18 MB
		// free fails even when the page count fits.
		if (totalPages > numOfPages || fileSize >= freeMemory) {
			VoiceApplication.showGeneralToast(getString(
					R.string.toast_print_error_large_fax).replace(
					"%TOTAL_PAGES%", String.valueOf(numOfPages)));
			finish();
		}
	}

	public void logMemoryInfo(long fileSize, int totalPages) {
		// The average bytes per page is logged alongside the file size.
		long pageSize = Math.round(fileSize / totalPages);

		long freeMemory = Runtime.getRuntime().maxMemory()
				- Runtime.getRuntime().totalMemory()
				+ Runtime.getRuntime().freeMemory();

		Log.d(LOG_TAG, "printFaxPages() File Size = " + fileSize
				/ (1024 * 1024.0) + " MB");

		Log.d(LOG_TAG, "printFaxPages() Page Memory = " + pageSize
				/ (1024 * 1024.0) + " MB");

		// Maximum heap size the app may use
		Log.d(LOG_TAG,
				"printFaxPages() Max Memory = "
						+ Runtime.getRuntime().maxMemory() / (1024 * 1024.0)
						+ " MB");

		// Current allocated heap size of your app in bytes
		Log.d(LOG_TAG,
				"printFaxPages() Total Memory = "
						+ Runtime.getRuntime().totalMemory() / (1024 * 1024.0)
						+ " MB");

		// Calculate Free Heap Memory Available
		Log.d(LOG_TAG,
				"printFaxPages() Max Free Memory = " + freeMemory
						/ (1024 * 1024.0) + " MB");

		// Unused memory in the currently allocated heap
		Log.d(LOG_TAG,
				"printFaxPages() Free Memory = " + Runtime.getRuntime()
						.freeMemory() / (1024 * 1024.0) + " MB");

		// Memory left after Java heap and native heap usage
		Log.d(LOG_TAG,
				"printFaxPages() Available Heap Memory = "
						+ getNativeHeapMemoryInfo() / (1024 * 1024.0) + " MB");

		getMemoryInfo();
	}

	/**
	 * Checks the Android memory statistics for this app and logs it.
	 */
	@SuppressWarnings("deprecation")
	public void getMemoryInfo() {
		// The Pss and dirty totals are in kilobytes, so dividing by 1024 gives megabytes.
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);

		Log.d(LOG_TAG,
				"getMemoryInfo() Pss Memory = " + memInfo.getTotalPss()
						/ (1024.0) + " MB");
		Log.d(LOG_TAG,
				"getMemoryInfo() Private Memory = " + memInfo.getTotalPrivateDirty()
						/ (1024.0) + " MB");
		Log.d(LOG_TAG,
				"getMemoryInfo() Shared Memory = " + memInfo.getTotalSharedDirty()
						/ (1024.0) + " MB");
	}

	/**
	 * Checks the available memory in the heap.
	 *
	 * @return <code>double</code> number of available bytes.
	 */
	public double getNativeHeapMemoryInfo() {
		double maxJavaHeap = Runtime.getRuntime().maxMemory();
		double currJavaHeap = Runtime.getRuntime().totalMemory();
		double freeJavaHeap = Runtime.getRuntime().freeMemory();
		double nativeHeap = Debug.getNativeHeapAllocatedSize();
		// The available memory is the maximum Java heap minus the Java heap in use, minus native
		// allocations. For example, a 256 MB maximum with 100 MB allocated, 20 MB of it free, and
		// 30 MB native gives 256 − 80 − 30 = 146 MB.
		double avail = maxJavaHeap - (currJavaHeap - freeJavaHeap) - nativeHeap;

		Log.d(LOG_TAG,
				"Native Heap Size = " + Debug.getNativeHeapSize()
						/ (1024 * 1024.0) + " MB");
		Log.d(LOG_TAG, "Native Heap Usage = " + nativeHeap / (1024 * 1024.0)
				+ " MB");

		Log.d(LOG_TAG,
				"Native Heap Free Size = " + Debug.getNativeHeapFreeSize()
						/ (1024 * 1024.0) + " MB");

		return avail;
	}

	public int roundToNearestValue(double nearestValue, int min) {

		// This rounds to the nearest multiple of min. For example, 37.0 with a min of 10 gives
		// round(3.7) = 4, which returns 40.
		return (int) (min * (Math.round(nearestValue / min)));

	}
}
