/*
 * Singleton ActivityResultListener whose onActivityResult ignores its arguments;
 * LifecycleObservation's starter holds it as DEFAULT_LISTENER and passes it alongside the listener
 * looked up for a request code.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import android.content.Intent;

import com.meituan.android.pay.base.define.activity.ActivityResultListener;

final class NoOpActivityResultListener implements ActivityResultListener {
    private static final NoOpActivityResultListener INSTANCE = new NoOpActivityResultListener();

    private NoOpActivityResultListener() {
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // reading the field ensures ActivityStarterImpl is initialized
        int value = LifecycleObservation.ActivityStarterImpl.DEFAULT_VALUE;
    }

    public static ActivityResultListener getInstance() {
        return INSTANCE;
    }
}
