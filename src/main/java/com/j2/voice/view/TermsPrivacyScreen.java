/*
 * Shows the page whose URL arrives in the "URLTermsPrivacy" intent extra in a WebView with
 * JavaScript and zoom controls, and keeps every followed link inside that view. The WebView client
 * shows a non-cancelable progress dialog when a page starts and dismisses it when the page
 * finishes. The close button finishes the activity, and Back steps through the page history before
 * finishing.
 */
package com.j2.voice.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.j2.voice.R;

@SuppressLint("SetJavaScriptEnabled")
public class TermsPrivacyScreen extends FragmentActivity implements
		View.OnClickListener {
	private WebView webView;
	/**
	 * Static, so all instances share it; hideProgressDialog always sets it back to null so the
	 * next page start can create a fresh dialog.
	 */
	private static Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle bundleSaveState) {
		super.onCreate(bundleSaveState);
		setContentView(R.layout.dialog_terms_privacy);
		String termsUrl = getIntent().getStringExtra("URLTermsPrivacy");
		initView(termsUrl);
	}

	private void initView(String url) {
		webView = (WebView) findViewById(R.id.webview_terms_privacy);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.loadUrl(url);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}

	private void showProgressDialog(String dialogMsg, Context context) {
		// An empty message shows no dialog at all.
		if (!dialogMsg.equals("")) {
			// Only one dialog at a time: if a new page starts while a dialog is showing, that
			// dialog stays in place and no second one is stacked on it.
			if ((mProgressDialog == null) || (!mProgressDialog.isShowing())) {
				mProgressDialog = DialogHelper.getNewProgressDialog(dialogMsg,
						context);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

			}
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog(
					getString(R.string.dialogMsgAuthUser),
					TermsPrivacyScreen.this);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before destruction keeps it from outliving its activity window.
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		boolean bvalue = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			bvalue = true;
		} else {
			// Back with no history finishes first; every key then gets the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			bvalue = super.onKeyDown(keyCode, event);
		}
		return bvalue;
	}
}
