package com.meituan.android.neohybrid.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler of the main thread for the whole process.
 */
public final class MainHandlerHolder {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MainHandlerHolder() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
