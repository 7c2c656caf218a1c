/*
 * Gathers the app id, country, language, device model and OS release into a JSON object, and hands
 * out copies for ServerResponse.post to extend.
 */
package com.daldavel.module.activeuser;

import android.content.Context;
import android.os.Build;

import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.core.DeviceProperties;

import org.json.JSONException;
import org.json.JSONObject;

// the device's data that goes with each gateway command
public class UserDataCollector {
    private static JSONObject data = new JSONObject();

    public static synchronized void collect(Context context) {
        // Built in a fresh object and swapped in at the end, so getData never sees it half-filled;
        // after a JSONException, the fields put before it are kept.
        JSONObject collected = new JSONObject();
        try {
            collected.put("appid", context.getPackageName());
            collected.put("country", DeviceProperties.getInstance(context).getCountryCode());
            collected.put("language", PackageNameProvider.getInstance(context).getLanguage());
            collected.put("model", Build.MODEL);
            collected.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = collected;
    }

    public static synchronized JSONObject getData() {
        try {
            // A copy made by reparsing the string, so the caller's puts of cmd, did and params
            // don't change the shared object; before collect runs, the copy is empty.
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
