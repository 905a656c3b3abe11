/*
 * Holds the application Context in a lazily created singleton. The context is set once: after a
 * non-null value is stored, later setContext calls are ignored. getContext returns the field as it
 * is, unset before the first setContext call.
 */
package com.meituan.android.mtc;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AppContextHolder {
    @NonNull
    private Context context;

    private static final class InstanceHolder {
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }

    @NonNull
    public static AppContextHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    AppContextHolder() {
    }

    public final void setContext(@NonNull Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    @NonNull
    public final Context getContext() {
        return context;
    }
}
