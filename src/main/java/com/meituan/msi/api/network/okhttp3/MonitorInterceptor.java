/*
 * Links a tagged request to its OkHttp call for traffic timing, and strips the tag header before
 * the request goes out.
 */
package com.meituan.msi.api.network.okhttp3;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MonitorInterceptor implements Interceptor {

    public static final String OKHTTP3_MONITOR_TAG = "CallHashCode";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Call call = chain.call();
        Request orignalRequest = chain.request();

        if (orignalRequest.headers() != null) {
            String callHashCode = orignalRequest.header(OKHTTP3_MONITOR_TAG);
            // Tagged calls keep their timing record, reachable later by the tag. Untagged calls
            // have any record for this call removed.
            if (!TextUtils.isEmpty(callHashCode)) {
                OkHttp3EventMonitor.addCallMap(callHashCode, call);
                orignalRequest = orignalRequest.newBuilder()
                        .removeHeader(OKHTTP3_MONITOR_TAG)
                        .build();
            } else {
                OkHttp3EventMonitor.removeCallRecord(call);
            }
        }
        return chain.proceed(orignalRequest);
    }
}
