/*
 * Handles only requests whose URL carries doc_prefetch=1; all other requests pass through
 * unchanged. For a marked request it sets a user-agent built from the caller's neo_user_agent
 * header, TitansWebManager.ua() and the app name and version. It then writes each non-empty
 * Set-Cookie value from the response into the WebView CookieManager under the request URL.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.dianping.titansadapter.TitansWebManager;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * @Description: 将文档预取响应中的 Set-Cookie 写入 WebView 的 CookieManager
 */
public final class DocPrefetchCookieInterceptor implements Interceptor {

    @Override
    @NonNull
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // The value must be exactly "1"; a missing parameter or doc_prefetch=true passes straight
        // through.
        if (!"1".equals(Uri.parse(request.url()).getQueryParameter("doc_prefetch"))) {
            return chain.proceed(builder.build());
        }

        String kernelVersion = TitansWebManager.ua();
        String appName = NeoRuntime.getRuntimeContext().getAppInfo().getAppName();
        String appVersion = NeoRuntime.getRuntimeContext().getAppInfo().getAppVersion();
        // If neo_user_agent is absent, Java string concatenation starts the value with "null", as
        // in "null <ua> App/1.0".
        String userAgent = request.header("neo_user_agent") + " " + kernelVersion + " " + appName + "/" + appVersion;
        builder.addHeader("user-agent", userAgent);

        RawResponse response = chain.proceed(builder.build());

        for (int i = 0; i < response.headers().size(); i++) {
            if ("Set-Cookie".equalsIgnoreCase(response.headers().get(i).getName())) {
                String cookies = response.headers().get(i).getValue();
                if (cookies != null && !cookies.isEmpty()) {

                    CookieManager cookieManager = CookieManager.getInstance();

                    // This turns on cookie acceptance for the whole CookieManager if it was off,
                    // and the setting stays changed after this request.
                    if (!cookieManager.acceptCookie()) {
                        cookieManager.setAcceptCookie(true);
                    }

                    String url = request.url().toString();

                    // Each Set-Cookie value is one cookie; its "; " attributes (path, domain,
                    // expiry) stay with it.
                    cookieManager.setCookie(url, cookies);
                }
            }
        }
        return response;
    }
}
