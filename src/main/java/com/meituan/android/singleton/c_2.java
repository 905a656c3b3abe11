package com.meituan.android.singleton;

import android.app.Application;

/**
 * Shrunk name of the Application holder: {@code a} binds the Application in {@link ContextSingleton}.
 */
public final class c_2 {

    private c_2() {
    }

    public static void a(Application application) {
        ContextSingleton.bindInstance(application);
    }

    public static Application b() {
        return ContextSingleton.getApplication();
    }
}
