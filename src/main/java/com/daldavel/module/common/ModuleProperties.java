/*
 * Keeps the modules' key/value settings in one static Properties table, backed by
 * module.properties in the app's files directory. ModuleContext.init must have run first, because
 * file() takes its directory from there. load replaces the table with the file's contents. set
 * changes only the table in memory until save writes the whole table back.
 */
package com.daldavel.module.common;

import com.daldavel.module.core.ModuleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// the modules' settings, kept in the app's private files
public class ModuleProperties {
    private static final Properties properties = new Properties();

    private static File file() {
        return new File(ModuleContext.getContext().getFilesDir(), "module.properties");
    }

    public static synchronized void load() {
        File file = file();
        // A missing file leaves the table as it was.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The table is cleared only after the file opens. An IOException during the read
                // can leave it partly filled.
                properties.clear();
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized String get(String key) {
        return properties.getProperty(key);
    }

    public static synchronized void set(String key, String value) {
        properties.setProperty(key, value);
    }

    public static synchronized void save() {
        try (FileOutputStream out = new FileOutputStream(file())) {
            // Overwrites the file with every key in the table.
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
