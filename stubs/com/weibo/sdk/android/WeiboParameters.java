// Stand-in for the Sina Weibo SDK (not served): ordered request parameters, URL-encoded.
package com.weibo.sdk.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void add(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
