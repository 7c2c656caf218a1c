package com.daldavel.com2ushub.android.key;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
