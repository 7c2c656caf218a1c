/*
 * Wraps the WebView cookie store for the login cookie. The constructor sets up the sync manager
 * before taking the shared CookieManager. getSavedCookieWithURL returns whatever cookie string the
 * manager holds for a URL, and remove clears a LocalStorage entry and expires the cookie.
 */
package com.daldavel.peppermint;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class PeppermintAuthCookie
{
	private final String kPeppermintAuthCookieStorageName = "__hub2_auth__";
	private final String kPeppermintAuthCookieName = "peppermint";
	
	private Context context = null;
	private CookieManager cookieManager = null;
	
	public PeppermintAuthCookie(Context c)
	{
		context = c;
		CookieSyncManager.createInstance(context);
		cookieManager = CookieManager.getInstance();
	}
	
	public String getSavedCookieWithURL(String url)
	{		
		// The returned value is discarded, so the result depends only on the cookie manager.
		LocalStorage.getDataValueWithKey(context, kPeppermintAuthCookieName);
		
		String cookie = cookieManager.getCookie(url);
		
	    return cookie;
	}

	public void saveWithURL(String url)
	{		
		cookieManager.getCookie(url);
	}

	public void remove()
	{
		LocalStorage.removeDataValueWithKey(context, kPeppermintAuthCookieStorageName);
		// the login cookie itself, expired
		cookieManager.setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, kPeppermintAuthCookieName + "=; Max-Age=0");
	}
}
