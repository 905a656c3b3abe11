/*
 * Rewrites each hierarchical request URL by appending the shared pay query parameters. App,
 * platform, city and channel come from the PayConfig singleton and the SDK version from a
 * constant; the rebuilt request is then forwarded.
 */
package com.meituan.android.paybase.net.interceptor;

import android.net.Uri;

import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * Adds the common pay query parameters (pay SDK version, app, platform, city and channel) that a
 * request does not carry yet.
 */
public class ParamInterceptor implements Interceptor {
    static final String PAY_SDK_VERSION = "13.1.5";

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Uri uri = Uri.parse(request.url());
        // Opaque URIs such as mailto: have no query part to append to, so the request passes
        // through unchanged.
        if (uri.isOpaque()) {
            return chain.proceed(request);
        }
        PayConfig config = PayConfig.getInstance();
        Uri.Builder builder = uri.buildUpon();
        add(uri, builder, "pay_sdk_version", PAY_SDK_VERSION);
        add(uri, builder, "app_name", config.getAppName());
        add(uri, builder, "platform", config.getPlatform());
        add(uri, builder, "city_id", config.getCityId());
        add(uri, builder, "channel", config.getChannel());
        // The URL is rebuilt and the request recreated even when no parameter was added.
        return chain.proceed(request.newBuilder().url(builder.build().toString()).build());
    }

    /**
     * A parameter is appended only when its value is non-null and the original URI lacks that
     * name, so a URL already carrying city_id=10 keeps 10 and gets no second city_id.
     */
    private static void add(Uri uri, Uri.Builder builder, String name, String value) {
        if (value != null && uri.getQueryParameter(name) == null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
