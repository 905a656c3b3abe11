/*
 * Rebuilds each outgoing request and sets the token and uuid headers from the PayConfig singleton,
 * each only when it is non-empty, before passing the request down the chain.
 */
package com.meituan.android.paybase.net.interceptor;

import android.text.TextUtils;

import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * Sends the signed-in user's token and the device uuid with each pay request, when there are.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = PayConfig.getInstance().getToken();
        // A null or empty token leaves the request's headers as they were, so a signed-out user's
        // request goes out without this header.
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        String uuid = PayConfig.getInstance().getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            builder.header("uuid", uuid);
        }
        return chain.proceed(builder.build());
    }
}
