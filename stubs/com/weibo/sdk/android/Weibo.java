// Stand-in for the Sina Weibo SDK (not served): the app's Weibo handle. Sign-in is not rebuilt
// (see sso.SsoHandler), so it keeps none of the app's key, redirect URL or scope.
package com.weibo.sdk.android;

public class Weibo {
    public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
        return new Weibo();
    }
}
