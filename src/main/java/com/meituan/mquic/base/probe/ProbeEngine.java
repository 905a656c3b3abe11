/*
 * Connects probe requests to a native routine. startProbeTask wraps the native call in an
 * Observable, so nothing runs until something subscribes, and each subscriber gets its own
 * callback adapter for the native results. onLog sends native log text to the app logger.
 */
package com.meituan.mquic.base.probe;

import com.facebook.debug.holder.a_2;

import rx.Observable;
import rx.Subscriber;

public class ProbeEngine {
    private static final String TAG = "ProbeEngine";

    static native long nativeStartProbeTask(int type, int count, int interval, int timeout, String ip, int port, ProbeCallback callback);

    public static void onLog(String log) {
        a_2.c(TAG, log);
    }

    static Observable<ProbeResult> startProbeTask(final ProbeParams params) {
        return Observable.create(new Observable.OnSubscribe<ProbeResult>() {
            @Override
            public void call(Subscriber<? super ProbeResult> subscriber) {
                nativeStartProbeTask(params.type, params.count, params.interval, params.timeout,
                        params.ip, params.port, new SubscriberProbeCallback(subscriber));
            }
        });
    }
}
