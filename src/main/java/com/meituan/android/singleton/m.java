package com.meituan.android.singleton;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Shrunk name of {@link CallFactorySingleton}: {@code d(key)} gives the shared call factory.
 */
public final class m {

    private m() {
    }

    public static RawCall.Factory d(String key) {
        return CallFactorySingleton.getInstance(key);
    }
}
