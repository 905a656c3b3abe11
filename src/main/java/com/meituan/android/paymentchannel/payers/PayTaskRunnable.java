/*
 * Holds a scheme, an activity, an extra string and a Handler; run passes all four unchanged to a
 * static method on JarvisReporter.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.os.Handler;

final class PayTaskRunnable implements Runnable {
    private final Handler handler;
    private final Activity activity;
    private final String scheme;
    private final String extra;

    private PayTaskRunnable(String scheme, Activity activity, String extra, Handler handler) {
        this.scheme = scheme;
        this.activity = activity;
        this.extra = extra;
        this.handler = handler;
    }

    public static Runnable create(String scheme, Activity activity, String extra, Handler handler) {
        return new PayTaskRunnable(scheme, activity, extra, handler);
    }

    @Override
    public final void run() {
        // Nothing is checked here, so null values reach JarvisReporter as given, and each call to
        // run repeats the same call.
        JarvisReporter.access$4100(this.scheme, this.activity, this.extra, this.handler);
    }
}
