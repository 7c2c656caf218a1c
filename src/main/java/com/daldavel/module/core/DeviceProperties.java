/*
 * A process-wide singleton giving the default locale's country code, which is empty when the
 * locale names no country. The context passed to getInstance is not used.
 */
package com.daldavel.module.core;

import android.content.Context;

import java.util.Locale;

public class DeviceProperties {
    private static DeviceProperties instance = null;

    public static synchronized DeviceProperties getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProperties();
        }
        return instance;
    }

    // the device's country, from its locale
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
