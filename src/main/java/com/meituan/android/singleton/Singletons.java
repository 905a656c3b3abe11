package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Looks up the shared call factory of a key, as {@link CallFactorySingleton} does.
 */
public final class Singletons {

    private Singletons() {
    }

    public static RawCall.Factory get(String key) {
        return CallFactorySingleton.getInstance(key);
    }
}
