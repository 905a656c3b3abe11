package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * One call factory kept for the process: null until {@link #createInstance(NetConfig)} makes it.
 */
public final class RawCallFactorySingleton {

    private static volatile RawCall.Factory instance;

    private RawCallFactorySingleton() {
    }

    public static RawCall.Factory getInstance() {
        return instance;
    }

    public static synchronized RawCall.Factory createInstance(NetConfig config) {
        if (instance == null) {
            instance = CallFactorySingleton.createCallFactory(config);
        }
        return instance;
    }
}
