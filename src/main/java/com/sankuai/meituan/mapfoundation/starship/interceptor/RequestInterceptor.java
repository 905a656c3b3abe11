package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the map key ("key") and the app's package ("pkg") to each request's query, unless the
 * request already names them. The risk helper is kept for the signature its caller passes.
 */
public final class RequestInterceptor implements Interceptor {

    private final String packageName;
    private final String mapKey;
    final Object risk;

    public RequestInterceptor(Context context, String mapKey, Object risk) {
        this.packageName = context == null ? null : context.getPackageName();
        this.mapKey = mapKey;
        this.risk = risk;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        if (!TextUtils.isEmpty(mapKey) && url.queryParameter("key") == null) {
            builder.addQueryParameter("key", mapKey);
        }
        if (!TextUtils.isEmpty(packageName) && url.queryParameter("pkg") == null) {
            builder.addQueryParameter("pkg", packageName);
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
