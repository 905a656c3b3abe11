package com.meituan.android.recce.common.bridge.request.interceptor;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.meituan.android.recce.Recce;
import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;
import com.sankuai.meituan.retrofit2.E;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;

/**
 * 处理request，把Cookie写到HTTP请求的Header中.
 */
public final class CookieHeaderInterceptor extends SafeInterceptor {

    @Override
    final d_2 interceptRequest(E.a_2 chain) throws IOException, RequestFailureException {
        Request.Builder builder = chain.request().newBuilder();
        String url = chain.request().url();
        // Cookies come from the shared WebView CookieManager, so the request carries whatever it
        // stores for this URL.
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
        // The request proceeds either way. A null or empty cookie string adds no header.
        return chain.a(builder.build());
    }
}
