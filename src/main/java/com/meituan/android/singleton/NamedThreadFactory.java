package com.meituan.android.singleton;

import android.content.Context;

/**
 * Despite its name, an application context holder; reads {@link ContextSingleton}.
 */
public final class NamedThreadFactory {

    private NamedThreadFactory() {
    }

    public static Context getInstance() {
        return ContextSingleton.getInstance();
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    public static Context getApplicationContext() {
        return ContextSingleton.getInstance();
    }
}
