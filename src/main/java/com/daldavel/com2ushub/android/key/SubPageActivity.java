/*
 * Shows one web page full-screen in a PeppermintWebView, loading the "url" extra that
 * NavigationManager.startActivity puts in the Intent. It is its own ActivityWebViewImpl: page
 * start and finish toggle the title bar's indeterminate progress, and refresh and loadURL post to
 * the UI thread. close and resultCode finish the activity, with resultCode first handing its code
 * to the opener.
 */
package com.daldavel.com2ushub.android.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.daldavel.com2ushub.android.module.webview.ActivityWebViewImpl;
import com.daldavel.com2ushub.android.module.webview.PeppermintWebView;
import com.daldavel.com2ushub.android.module.webview.PeppermintWebViewClient;

// a web page opened over the tabs; links load in place
public class SubPageActivity extends Activity implements ActivityWebViewImpl {
	private PeppermintWebView webView;
	private ActivityResultForApp activityResultForApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature throws once content has been set, so it has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		webView = new PeppermintWebView(this);
		webView.setWebViewClient(new PeppermintWebViewClient(this, this, false));
		setContentView(webView);
		activityResultForApp = new ActivityResultForApp(this, this);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.reload();
			}
		});
	}

	@Override
	public void close() {
		finish();
	}

	// the opener gets the code (16 refreshes it)
	@Override
	public void resultCode(int code) {
		setResult(code);
		finish();
	}

	@Override
	public void loadURL(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities this page starts go to ActivityResultForApp, as they do in
		// MainActivity.
		activityResultForApp.onActivityResult(requestCode, resultCode, data);
	}
}
