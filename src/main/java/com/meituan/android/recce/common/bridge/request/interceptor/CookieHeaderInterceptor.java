/*
 * Before a request goes out, looks up the cookies the WebView CookieManager holds for its URL and
 * sends them in a Cookie header. Native requests therefore carry the same cookies as WebView pages
 * for that URL.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.meituan.android.recce.Recce;
import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 处理request，把Cookie写到HTTP请求的Header中.
 */
public final class CookieHeaderInterceptor extends SafeInterceptor {

    @Override
    final RawResponse interceptRequest(Interceptor.Chain chain) throws IOException, RequestFailureException {
        Request.Builder builder = chain.request().newBuilder();
        String url = chain.request().url();
        // getCookie returns null when nothing is stored, and the isEmpty check below treats that
        // like an empty string.
        String cookie = CookieManager.getInstance().getCookie(url);
        androidx.core.math.a_2.g(url);

        Recce.getEnvProvider();

        //读取Cookie
        if (!TextUtils.isEmpty(cookie)) {
            //写到请求头中
            builder.addHeader("Cookie", cookie);
            //调试
            androidx.core.math.a_2.h();
        }
        return chain.proceed(builder.build());
    }
}
