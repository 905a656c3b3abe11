/*
 * Builds RawCall factories through CallFactoryProvider, each configured by an anonymous NetConfig.
 * The NV variant needs NVGlobal to be initialized first; it turns on shark, enables mock only in
 * debuggable APKs and adds NVCandyInterceptor as an Rx interceptor. The OkHttp variant applies one
 * timeout to connect, write and read, then wraps calls with CatInterceptor first and
 * CatReportInterceptor last. The placement of Ok3CandyInterceptor depends on whether the APK is
 * debuggable.
 */
package com.meituan.android.paybase.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.android.paybase.net.cat.CatInterceptor;
import com.meituan.android.paybase.net.cat.CatReportInterceptor;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.singleton.CallFactoryProvider;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class NetClientFactory {

    public static RawCall.Factory createNvClient(final Context context) {
        // Callers must handle a null factory when NVGlobal has not been initialized yet.
        if (!NVGlobal.isInit()) {
            PayLogger.logMessage("NVGlobal is not initialized");
            return null;
        }
        return CallFactoryProvider.createCallFactory(new NetConfig() {
            @Override
            public final boolean enableMock() {
                return SystemInfoUtils.isApkDebuggable(context);
            }

            @Override
            public final boolean enableShark() {
                return true;
            }

            @Override
            public final Object[] getRxInterceptors() {
                return new RxInterceptor[]{new NVCandyInterceptor()};
            }
        });
    }

    public static RawCall.Factory createOkHttpClient(final int timeoutSeconds, final Context context) {
        return CallFactoryProvider.createCallFactory(new NetConfig() {

            @Override
            public final void onOkHttpBuild(@NonNull OkHttpClient.Builder okHttpBuilder) {
                // One value sets all three timeouts, so timeoutSeconds = 15 allows 15 s each to
                // connect, write and read.
                okHttpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .addInterceptor(new CatInterceptor());
                // In debuggable APKs Ok3CandyInterceptor runs as an application interceptor,
                // alongside PayRetrofit.DebugInterceptor. In other APKs it is a network
                // interceptor, which OkHttp runs once for each network request and skips on cache
                // hits.
                if (SystemInfoUtils.isApkDebuggable(context)) {
                    okHttpBuilder.addInterceptor(new Ok3CandyInterceptor(context));
                    okHttpBuilder.addInterceptor(new PayRetrofit.DebugInterceptor());
                } else {
                    okHttpBuilder.addNetworkInterceptor(new Ok3CandyInterceptor(context));
                }
                okHttpBuilder.addInterceptor(new CatReportInterceptor());
            }

        });
    }
}
