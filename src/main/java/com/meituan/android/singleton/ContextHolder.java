package com.meituan.android.singleton;

import android.content.Context;

/**
 * Another name for the application context holder; reads {@link ContextSingleton}.
 */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }
}
