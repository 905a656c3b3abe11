package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The HTTP call factory and the network environment the passport services use (1 online, 2 and 3
 * test environments).
 */
public abstract class RestAdapterHook {
    public abstract RawCall.Factory getCallFactory();

    public int getNetEnv() {
        return 1;
    }
}
