package com.daldavel.module.core;

import android.content.Context;

// the application context the modules work in
public class ModuleContext {
    private static Context context = null;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
