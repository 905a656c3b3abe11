package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.Callback;

/**
 * Engine inspection for the debug tools, run on the engine's JS thread.
 */
public class MRNInstanceHelper {
    /** The engine's JS memory use in bytes. */
    public static void getJSEMemoryUsage(final ReactContext context, final Callback<Long> callback) {
        if (context == null || context.getCatalystInstance() == null) {
            callback.onFailure(new IllegalStateException("no active engine"));
            return;
        }
        final CatalystInstance instance = context.getCatalystInstance();
        if (!context.runOnJSQueueThread(() -> callback.onSuccess(instance.getMemoryUsage()))) {
            callback.onFailure(new IllegalStateException("engine JS thread is gone"));
        }
    }

    /** Asks the engine to collect garbage; reports the memory use after. */
    public static void jseGarbageCollect(final ReactContext context, final Callback<Long> callback) {
        System.gc();
        getJSEMemoryUsage(context, callback);
    }
}
