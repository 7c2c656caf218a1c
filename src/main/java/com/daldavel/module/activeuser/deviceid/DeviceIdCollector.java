/*
 * Picks the device id in order: ANDROID_ID, then the id already stored, then a new random UUID. It
 * writes the result back to AgreementStore and saves it on every call.
 */
package com.daldavel.module.activeuser.deviceid;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.emulator.Logger;

import java.util.UUID;

// keeps the device's id (ANDROID_ID, or an id made once when the device gives none) for the gateway
public class DeviceIdCollector {
    private final Activity activity;
    private final Logger logger;

    public DeviceIdCollector(Activity activity, Logger logger) {
        this.activity = activity;
        this.logger = logger;
    }

    public void collect() {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // Reads memory only, so the store must be loaded; a saved UUID is reused here, which
            // keeps the id stable across runs when ANDROID_ID is empty.
            deviceId = AgreementStore.getProperty("device_id");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        logger.log("[DeviceIdCollector] device_id : " + deviceId);
        AgreementStore.setProperty("device_id", deviceId);
        // Saved right away so the fallback above finds the same id next time.
        AgreementStore.save(activity);
    }
}
