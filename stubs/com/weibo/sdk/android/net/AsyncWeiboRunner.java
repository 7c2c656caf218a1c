// Stand-in for the Sina Weibo SDK (not served): makes the HTTP request it is given on its own thread
// and reports the body (onComplete), an error answer (onError) or the failure (onIOException).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {
    public static void request(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = params.encode();
                    boolean post = "POST".equals(httpMethod);
                    HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
                    conn.setRequestMethod(httpMethod);
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(query.getBytes("UTF-8"));
                        os.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (is != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = is.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        is.close();
                    }
                    if (code == 200) {
                        listener.onComplete(body.toString("UTF-8"));
                    } else {
                        listener.onError(new WeiboException(body.toString("UTF-8")));
                    }
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }).start();
    }
}
