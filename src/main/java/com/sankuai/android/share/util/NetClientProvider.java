/*
 * Returns the shared RawCall.Factory singleton, creating it on first use with OkHttp connect,
 * write and read timeouts of 60 seconds each.
 */
package com.sankuai.android.share.util;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.RawCallFactorySingleton;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class NetClientProvider {
    public static RawCall.Factory getNetClient() {
        if (RawCallFactorySingleton.getInstance() != null) {
            return RawCallFactorySingleton.getInstance();
        }
        // These timeouts apply only when this call creates the singleton; one created elsewhere
        // first is returned with its own settings.
        return RawCallFactorySingleton.createInstance(new NetConfig() {
            @Override // com.sankuai.meituan.kernel.net.NetConfig
            public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(60L, timeUnit).writeTimeout(60L, timeUnit).readTimeout(60L, timeUnit);
            }
        });
    }
}
