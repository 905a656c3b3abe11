package com.sankuai.meituan.retrofit2.mock;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * While a mock server is set (MockConfig), sends each request to it instead, keeping the path
 * and query and naming the original host and the device's uuid in headers.
 */
public final class MockInterceptor implements Interceptor {
    private final MockConfig.UuidSource uuidSource;

    public MockInterceptor(Context context, MockConfig.UuidSource uuidSource) {
        this.uuidSource = uuidSource;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = MockConfig.getMockServer();
        okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(request.url());
        if (server == null || url == null) {
            return chain.proceed(request);
        }
        String target = server.replaceAll("/+$", "") + url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery());
        Request.Builder builder = request.newBuilder().url(target).header("MKOriginHost", url.host());
        String uuid = uuidSource == null ? null : uuidSource.getUUID();
        if (uuid != null) {
            builder.header("MKUnionId", uuid);
        }
        return chain.proceed(builder.build());
    }
}
