/*
 * Declares the callbacks web view code uses to reach its host: page start and finish, refresh,
 * close, title, result code and URL loading.
 */
package com.daldavel.com2ushub.android.module.webview;

import android.webkit.WebView;

public interface ActivityWebViewImpl {
	public void onPageStarted(WebView view, String url);
	public void onPageFinished(WebView view, String url);
	public void refresh();
	public void close();
	public void setTitle(String title);
	public void resultCode(int code);
	public void loadURL(String url);
}
