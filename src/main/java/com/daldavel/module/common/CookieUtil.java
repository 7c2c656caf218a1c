/*
 * Connects Android's WebView CookieManager with java.net. When WEBVIEW_COOKIES is set as the
 * default handler, HttpURLConnection reads and writes the WebView's cookie store. The static
 * helpers read one URL's cookies and flush the store to disk.
 */
package com.daldavel.module.common;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CookieUtil {

    // set as the default CookieHandler, HttpURLConnection requests carry the WebView's cookies
    // and keep the cookies servers set
    public static final CookieHandler WEBVIEW_COOKIES = new CookieHandler() {
        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
            // CookieManager gives all of the URL's cookies as one "a=b; c=d" string, or null when
            // there are none.
            String cookie = CookieManager.getInstance().getCookie(uri.toString());
            if (cookie == null) {
                // An empty map adds no Cookie header to the request.
                return Collections.emptyMap();
            }
            return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
        }

        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) {
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                // Header names are compared without case. HttpURLConnection's null key for the
                // status line gives false here, so it is skipped.
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        // Each Set-Cookie value is stored on its own under the response's URL.
                        CookieManager.getInstance().setCookie(uri.toString(), cookie);
                    }
                }
            }
        }
    };

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void sync() {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }
}
