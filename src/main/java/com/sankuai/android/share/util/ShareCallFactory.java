/*
 * Lazily creates one OkHttp-backed call factory on the first getInstance call and shares it with
 * all share requests.
 */
package com.sankuai.android.share.util;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * The one call factory of the share requests.
 */
public final class ShareCallFactory {
    private static volatile RawCall.Factory instance;

    private ShareCallFactory() {
    }

    public static RawCall.Factory getInstance() {
        // Double-checked locking: volatile lets this unlocked check see a fully built factory, and
        // the second check under the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (ShareCallFactory.class) {
                if (instance == null) {
                    instance = OkHttpCallFactory.create(new OkHttpClient());
                }
            }
        }
        return instance;
    }
}
