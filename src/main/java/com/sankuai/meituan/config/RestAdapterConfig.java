/*
 * Supplies the passport plugin's rest adapter hook with the shared call factory registered under
 * "oknv" and a fixed network environment value.
 */
package com.sankuai.meituan.config;

import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RestAdapterConfig extends RestAdapterHook {
    @Override
    public final RawCall.Factory getCallFactory() {
        return CallFactorySingleton.getInstance("oknv");
    }

    @Override
    public final int getNetEnv() {
        return this.netEnv;
    }

    /**
     * netEnv is never reassigned, so getNetEnv returns 1.
     */
    private int netEnv = 1;

}
