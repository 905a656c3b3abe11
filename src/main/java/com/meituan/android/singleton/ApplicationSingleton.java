package com.meituan.android.singleton;

import android.app.Application;

/**
 * The Application of this process; reads {@link ContextSingleton}.
 */
public final class ApplicationSingleton {

    private ApplicationSingleton() {
    }

    public static Application getInstance() {
        return ContextSingleton.getApplication();
    }
}
