/*
 * Tests three small SDK pieces on their own, with no app start. PeppermintAuthCookie is checked
 * for reading the login cookie and for removing it together with its local-storage copy.
 * PeppermintCallbackJSON is checked for building callback objects with type and error fields.
 * Dictionary.queryDictionary is checked for turning a URL query into decoded values.
 */
package com.daldavel.peppermint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// the SDK's auth cookie, callback JSON and query dictionary
@RunWith(RobolectricTestRunner.class)
public class PeppermintPartsTest {

	@Test
	public void authCookieReadsTheLoginCookieAndRemovesIt() {
		Application app = RuntimeEnvironment.getApplication();
		CookieManager.getInstance().setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, "peppermint=abc");
		// The same token is stored under __hub2_auth__ in the peppermint_local_storage
		// preferences; remove() must clear both this entry and the cookie.
		app.getSharedPreferences("peppermint_local_storage", Context.MODE_PRIVATE).edit().putString("__hub2_auth__", "abc").commit();

		PeppermintAuthCookie authCookie = new PeppermintAuthCookie(app);
		assertTrue(authCookie.getSavedCookieWithURL(PeppermintURL.PEPPERMINT_COOKIE_URL).contains("peppermint=abc"));
		assertEquals("abc", LocalStorage.getDataValueWithKey(app, "__hub2_auth__"));
		authCookie.remove();
		assertNull(LocalStorage.getDataValueWithKey(app, "__hub2_auth__"));
		// getCookie returns null once no cookies remain, so String.valueOf turns that into "null"
		// before the check.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL)).contains("peppermint=abc"));
	}

	@Test
	public void callbackJsonCarriesTypeAndError() throws Exception {
		// The explicit overload puts the code and message under error_code and error_msg.
		JSONObject json = new PeppermintCallbackJSON().json("social/share", -101, "unknown service");
		assertEquals("social/share", json.getString("type"));
		assertEquals(-101, json.get("error_code"));
		assertEquals("unknown service", json.getString("error_msg"));

		// The query overload turns error_code "7" into the integer 7, decodes %20 in error_msg and
		// copies other keys such as uid.
		json = new PeppermintCallbackJSON().json("login", Dictionary.queryDictionary("c2shub://cb?error_code=7&error_msg=no%20way&uid=3"));
		assertEquals("login", json.getString("type"));
		assertEquals(7, json.get("error_code"));
		assertEquals("no way", json.getString("error_msg"));
		assertEquals("3", json.getString("uid"));

		// Without error_code in the query the code is 0 and error_msg is left out.
		json = new PeppermintCallbackJSON().json("login", Dictionary.queryDictionary("c2shub://cb?uid=3"));
		assertEquals(0, json.get("error_code"));
		assertFalse(json.has("error_msg"));
	}

	@Test
	public void dictionaryDecodesTheQuery() throws Exception {
		// redirect_uri is percent-decoded once, sig keeps its trailing "==", and "bare" has no '='
		// and is dropped, leaving three keys.
		Dictionary params = Dictionary.queryDictionary("c2shub://login?redirect_uri=http%3A%2F%2Fa.example%2Fb%3Fc%3Dd&sig=ab==&isHiveMember=true&bare");
		assertEquals("http://a.example/b?c=d", params.getString("redirect_uri"));
		assertEquals("ab==", params.getString("sig"));
		assertEquals("true", params.getString("isHiveMember"));
		assertEquals(3, params.length());
		// A URL with no query yields null rather than an empty dictionary.
		assertNull(Dictionary.queryDictionary("c2shub://logout"));
	}
}
