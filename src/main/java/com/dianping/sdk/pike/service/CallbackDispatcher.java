/*
 * Moves Pike results onto the main thread: each notify call posts a runnable to a handler on the
 * main looper, so the callback runs later on that thread whatever thread reported the result. One
 * shared instance serves all callers, and a null callback posts nothing, so callers need not check
 * for it.
 */
package com.dianping.sdk.pike.service;

import android.os.Handler;
import android.os.Looper;

import com.dianping.sdk.pike.PikeCallback;

/**
 * Calls Pike callbacks on the main thread; a null callback is skipped.
 */
public final class CallbackDispatcher {
    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public final void notifySuccess(final PikeCallback callback, final String result) {
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public final void notifyFailed(final PikeCallback callback, final int code, final String message) {
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, message);
                }
            });
        }
    }
}
