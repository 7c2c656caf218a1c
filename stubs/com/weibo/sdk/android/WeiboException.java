// Stand-in for the Sina Weibo SDK (not served).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
