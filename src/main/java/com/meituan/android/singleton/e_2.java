package com.meituan.android.singleton;

import android.content.Context;

/**
 * Shrunk name of the context holder: {@code a} binds, {@code b} reads {@link ContextSingleton}.
 */
public final class e_2 {

    private e_2() {
    }

    public static void a(Context context) {
        ContextSingleton.bindInstance(context);
    }

    public static Context b() {
        return ContextSingleton.getInstance();
    }
}
