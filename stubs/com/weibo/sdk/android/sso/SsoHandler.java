// Stand-in for the Sina Weibo SDK (not served): sign-in is not rebuilt. authorize completes with the
// sign-in the caller set through setSignIn, and cancels when none is set.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    private static Bundle signIn;

    public static void setSignIn(Bundle values) {
        signIn = values;
    }

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        if (signIn != null) {
            listener.onComplete(signIn);
        } else {
            listener.onCancel();
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
