// Stand-in for the Sina Weibo SDK (not served): holds the app's key, redirect URL and scope.
package com.weibo.sdk.android;

public class Weibo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    private Weibo(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
        return new Weibo(appKey, redirectUrl, scope);
    }
}
