/*
 * A process-wide singleton that gives the app's package name, the default locale's language and
 * country, and the chosen server type. It also stamps request bodies with appid and language.
 * getPackageName gives null until a non-null context has been passed to getInstance(Context).
 * Language and country are read on every call, so they follow locale changes.
 */
package com.daldavel.module.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

// the app's identity, language and country, and the ActiveUser server it talks to
public class PackageNameProvider {
    public enum ServerType {
        LIVE_SERVER, STAGING_SERVER, SANDBOX_SERVER
    }

    private static PackageNameProvider instance = null;
    private Context context;
    /**
     * Starts as LIVE_SERVER until setServerType changes it.
     */
    private ServerType serverType = ServerType.LIVE_SERVER;

    public static synchronized PackageNameProvider getInstance() {
        if (instance == null) {
            instance = new PackageNameProvider();
        }
        return instance;
    }

    public static PackageNameProvider getInstance(Context context) {
        PackageNameProvider provider = getInstance();
        // A null context keeps the context already stored. Storing the application context means
        // no Activity is held.
        if (context != null) {
            provider.context = context.getApplicationContext();
        }
        return provider;
    }

    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDefaultLanguage() {
        // Always "en", whatever the locale.
        return "en";
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    // the request body with the app's id and language added
    public JSONObject buildRequestData(JSONObject json) {
        // Changes and returns the same object that was passed in. With org.json, a null package
        // name removes the "appid" key instead of setting it.
        try {
            json.put("appid", getPackageName());
            json.put("language", getLanguage());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public boolean setServerType(ServerType type) {
        // Reports whether the type changed. For example, LIVE to STAGING gives true, and STAGING
        // to STAGING gives false.
        boolean changed = serverType != type;
        serverType = type;
        return changed;
    }

    public ServerType getServerType() {
        return serverType;
    }
}
