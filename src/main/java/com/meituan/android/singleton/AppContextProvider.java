package com.meituan.android.singleton;

import android.app.Application;
import android.content.Context;

/**
 * Application context holder under the name some callers use; reads {@link ContextSingleton}.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context get() {
        return ContextSingleton.getInstance();
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    public static Application getApplication() {
        return ContextSingleton.getApplication();
    }
}
