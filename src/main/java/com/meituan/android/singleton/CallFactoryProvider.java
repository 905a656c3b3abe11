package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Makes a new call factory from a caller's own {@link NetConfig}, through the network kernel.
 */
public final class CallFactoryProvider {

    private CallFactoryProvider() {
    }

    public static RawCall.Factory createCallFactory(NetConfig config) {
        return CallFactorySingleton.createCallFactory(config);
    }
}
