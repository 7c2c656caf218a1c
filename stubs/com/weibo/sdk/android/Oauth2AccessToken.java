// Stand-in for the Sina Weibo SDK (not served): an access token valid until its expiry time.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime = 0;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        if (!TextUtils.isEmpty(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
