/*
 * Keeps one process-wide Properties map backed by a file in the app's private files directory.
 * load replaces the map with the file's contents and save writes the whole map back. setProperty
 * only changes memory, so callers save after setting. The context-free getProperty reads only what
 * is in memory, so the store must be loaded first; the Context overload loads it on first use.
 */
package com.daldavel.module.activeuser;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// ActiveUser's properties, kept in the app's private files under the server's properties file name
public class AgreementStore {
    public static String propertiesFileName = "activeuser.props";
    private static final Properties properties = new Properties();
    private static boolean loaded = false;

    public static synchronized void load(Context context) {
        // Cleared first so keys removed from the file don't linger from an earlier load; a missing
        // file leaves the map empty.
        properties.clear();
        File file = new File(context.getFilesDir(), propertiesFileName);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set even after an IOException, so the lazy load in getProperty(Context, String) is not
        // tried again.
        loaded = true;
    }

    public static synchronized void save(Context context) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), propertiesFileName))) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static synchronized String getProperty(Context context, String key) {
        if (!loaded) {
            load(context);
        }
        return properties.getProperty(key);
    }

    public static synchronized void setProperty(String key, String value) {
        // Properties, being a Hashtable, rejects null values, so null here means removing the key.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * get and set are plain aliases of getProperty and setProperty.
     */
    public static String get(String key) {
        return getProperty(key);
    }

    public static void set(String key, String value) {
        setProperty(key, value);
    }
}
