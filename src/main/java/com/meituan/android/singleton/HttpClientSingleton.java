package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The shared HTTP call factory of a key, as {@link CallFactorySingleton} gives it.
 */
public final class HttpClientSingleton {

    private HttpClientSingleton() {
    }

    public static RawCall.Factory get(String key) {
        return CallFactorySingleton.getInstance(key);
    }
}
