package com.daldavel.module.view;

import android.os.Handler;
import android.os.Looper;

// posts to the main thread
public class ViewHandler extends Handler {
    public ViewHandler() {
        super(Looper.getMainLooper());
    }
}
