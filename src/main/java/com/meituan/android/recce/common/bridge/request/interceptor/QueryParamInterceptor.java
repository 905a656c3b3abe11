/*
 * Fills in default query parameters on every outgoing request, taking the values from the app
 * environment provider. Any parameter the URL already sets with a non-empty value is left alone.
 * When the provider is unavailable the URL stays as is, though the request is still rebuilt and
 * passed on.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.AppEnvProvider;
import com.meituan.android.recce.Recce;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 自动添加默认参数
 */
public final class QueryParamInterceptor implements Interceptor {

    @Override
    public final RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        String url = request.url();
        AppEnvProvider envProvider = Recce.getEnvProvider();

        if (envProvider != null) {  // 获取env失败的话，就不添加默认参数

            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();

            // A parameter that is present but empty, as in ci=, counts as missing, so a second ci
            // is appended after it.
            if (TextUtils.isEmpty(uri.getQueryParameter("ci"))) {
                // A non-numeric, null or non-positive city id sends ci empty: "42" gives ci=42,
                // while "abc" fails to parse, stays 0 and gives ci=.
                long cityIdLong = 0;
                try {
                    cityIdLong = Long.parseLong(envProvider.getCityId());
                } catch (NumberFormatException ignored) {
                }
                builder.appendQueryParameter("ci", cityIdLong <= 0 ? "" : String.valueOf(cityIdLong));
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
                builder.appendQueryParameter("uuid", envProvider.getChannel());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
                builder.appendQueryParameter("version_name", envProvider.getAppVersion());
            }
            // utm_term repeats the app version used for version_name, and utm_content repeats the
            // channel used for uuid.
            if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
                builder.appendQueryParameter("utm_term", envProvider.getAppVersion());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
                builder.appendQueryParameter("utm_medium", "android");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("utm_content"))) {
                builder.appendQueryParameter("utm_content", envProvider.getChannel());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
                builder.appendQueryParameter("utm_source", envProvider.getDeviceId());
            }

            // Unlike the parameters above, zone_user_id is added only when the provider has a
            // non-empty user id.
            String userId = envProvider.getUserId();
            if (TextUtils.isEmpty(uri.getQueryParameter("zone_user_id")) && !TextUtils.isEmpty(userId)) {
                builder.appendQueryParameter("zone_user_id", userId);
            }

            url = builder.toString();
        }

        return chain.proceed(request.newBuilder().url(url).build());
    }
}
