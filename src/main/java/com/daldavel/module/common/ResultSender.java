/*
 * A process-wide singleton over the application context. It reads the device's saved ActiveUser id
 * and country code, and posts the user's agreement answer. The context of the first getInstance
 * call fixes the instance, and later contexts are ignored.
 */
package com.daldavel.module.common;

import android.content.Context;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ServerResponse;
import com.daldavel.module.core.DeviceProperties;

import org.json.JSONException;
import org.json.JSONObject;

// the device's ActiveUser data, and the user's agreement answer sent to the gateway
public class ResultSender {
    private static ResultSender instance = null;
    private final Context context;

    private ResultSender(Context context) {
        this.context = context;
    }

    public static synchronized ResultSender getInstance(Context context) {
        if (instance == null) {
            // The first caller's context must be non-null, because getApplicationContext is called
            // on it.
            instance = new ResultSender(context.getApplicationContext());
        }
        return instance;
    }

    public String getDid() {
        return ActiveUser.getSavedDid(context);
    }

    public String getHiveCountry() {
        return DeviceProperties.getInstance(context).getCountryCode();
    }

    public void send(final String result) {
        // Each send runs on its own new thread, so the caller does not wait for the post. Two
        // sends have no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is {"result": result}. A null result makes org.json drop the key,
                    // which leaves {}.
                    ServerResponse.post("agreement_result", new JSONObject().put("result", result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
