/*
 * One-time set-up of the cloud configs: it opens the shared preferences and then registers a Horn
 * callback for each of the three config types. The three callback objects share one AtomicInteger
 * counter, and the synchronized method with its flag means a second call never registers the types
 * again.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;

import com.meituan.android.common.horn.Horn;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the locate SDK's three cloud-config types with Horn (once); their callbacks keep the
 * configs in {@link ReporterConfigCenter}.
 */
public final class LocateConfigRegistrar {
    private static volatile boolean registered;

    private LocateConfigRegistrar() {
    }

    /** Registers the three Horn types (once). */
    public static synchronized void init(Context context) {
        // This comes before the registered check, so every call makes sure the preferences are
        // open, even after registration.
        ReporterConfigCenter.getPreferences(context);
        if (registered) return;
        // The flag is set before any registration, so a repeat call returns at once, and the lock
        // keeps two threads from both registering.
        registered = true;
        AtomicInteger counter = new AtomicInteger();
        final LocateHornCallback locate = new LocateHornCallback(counter);
        final CollectorHornCallback collector = new CollectorHornCallback(counter);
        final PrivacyHornCallback privacy = new PrivacyHornCallback(counter);
        Horn.register(ReporterConfigCenter.LOCATE_TYPE, (enable, result) -> {
            // A disabled type or a null result never reaches the callback.
            if (enable && result != null) locate.cloudConfig(result);
        });
        Horn.register(ReporterConfigCenter.COLLECTOR_TYPE, (enable, result) -> {
            if (enable && result != null) collector.cloudConfig(result);
        });
        Horn.register(ReporterConfigCenter.PRIVACY_TYPE, (enable, result) -> {
            if (enable && result != null) privacy.cloudConfig(result);
        });
    }

}
