package com.daldavel.module.activeuser;

import java.util.EnumMap;

// the module's settings; a local agreement page (an asset) is used only when one is set
public class ActiveUserConfig {
    public enum ConfigKey {
        LOCAL_AGREEMENT_FILENAME, LOCAL_AGREEMENT_VERSION
    }

    private static final EnumMap<ConfigKey, String> values = new EnumMap<ConfigKey, String>(ConfigKey.class);

    public static synchronized String get(ConfigKey key) {
        return values.get(key);
    }

    public static synchronized void set(ConfigKey key, String value) {
        values.put(key, value);
    }
}
