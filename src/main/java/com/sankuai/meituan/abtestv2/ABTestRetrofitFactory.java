/*
 * Builds a Retrofit client for the A/B test API with a Gson converter, choosing the call factory
 * from the config's shark flag each time it is called. With the flag on it uses the "nvnetwork"
 * factory; otherwise it lazily creates one URL-connection factory and reuses it on later calls.
 */
package com.sankuai.meituan.abtestv2;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

final class ABTestRetrofitFactory {
    /**
     * Volatile so the double-checked lock below hands other threads a fully built factory.
     */
    private static volatile com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory urlConnectionCallFactory;

    static Retrofit createRetrofit() throws NullPointerException {
        Retrofit.Builder baseUrl = new Retrofit.Builder().baseUrl(com.meituan.android.common.ServerSetting.url("http://api.example/abtest/"));
        ABTestLog.logInfo("ABTestRetrofitFactory", "ABTestRetrofitFactory - getFactory: isEnableShark - " + ABTestConfig.isSharkEnabled());
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory;
        // The flag is read on every call, so clients built after a config update use the newly
        // selected factory.
        if (ABTestConfig.isSharkEnabled()) {
            callFactory = CallFactorySingleton.getCallFactory("nvnetwork");
        } else {
            if (urlConnectionCallFactory == null) {
                synchronized (ABTestRetrofitFactory.class) {
                    if (urlConnectionCallFactory == null) {
                        urlConnectionCallFactory = com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory.create();
                    }
                }
            }
            callFactory = urlConnectionCallFactory;
        }
        return baseUrl.callFactory(callFactory).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
