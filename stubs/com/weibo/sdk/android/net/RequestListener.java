// Stand-in for the Sina Weibo SDK (not served).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onComplete4binary(ByteArrayOutputStream out);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
