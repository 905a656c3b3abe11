/*
 * After the response comes back, copies each Set-Cookie header into the WebView CookieManager
 * under the request URL. It also stores the cookie under its Domain attribute when that domain
 * covers the request host, then flushes the store. Header names are compared case-insensitively,
 * and a response with no headers is returned untouched.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 处理response，把HTTP响应中的Set-Cookie写到本地.
 */
public final class SetCookieInterceptor extends SafeInterceptor {

    @Override
    final RawResponse interceptRequest(Interceptor.Chain chain) throws IOException, RequestFailureException {

        //传递调用链,获取response
        RawResponse response = chain.proceed(chain.request());

        List<Header> headers = response.headers();
        CookieManager cookieManager = CookieManager.getInstance();

        String[] cookies;
        String domain = "";
        String url;

        if (headers == null || headers.size() <= 0) {
            return response;
        }

        //读取Cookie
        for (Header header : headers) {

            String headerName = header.getName();

            if (TextUtils.isEmpty(headerName) || !TextUtils.equals(headerName.toLowerCase(Locale.getDefault()), "set-cookie")) {
                continue;
            }

            String headerValue = header.getValue();
            if (TextUtils.isEmpty(headerValue)) {
                continue;
            }

            // split takes a regex, so this breaks only on the two-character sequence ";,":
            // "a=1;,b=2" yields two cookies, while "a=1; b=2" stays one string.
            cookies = headerValue.split(";,");
            if (cookies.length <= 0) {
                continue;
            }

            // Expired entries are cleared before each batch is written, once per Set-Cookie
            // header.
            cookieManager.removeExpiredCookie();
            url = chain.request().url();
            String host = Uri.parse(url).getHost();
            for (String cookie : cookies) {
                //写到ManageCookie里
                cookieManager.setCookie(url, cookie);

                // Each cookie is also stored under its Domain attribute when that domain covers
                // the request host. Attribute names are trimmed, so "; Domain=x" with a space
                // before the name is matched.
                String[] datas = cookie.split(";");
                for (String data : datas) {
                    // For "Path=/; Domain=.shop.test", the piece " Domain=.shop.test" splits into
                    // " Domain" and ".shop.test", and the trimmed, lower-cased name matches
                    // domain.
                    String[] pair = data.split("=");
                    if (pair.length > 1 && !TextUtils.isEmpty(pair[0])
                            && TextUtils.equals("domain", pair[0].trim().toLowerCase(Locale.getDefault()))
                            && !TextUtils.isEmpty(pair[1])
                            && domainMatches(host, pair[1])) {
                        cookieManager.setCookie(pair[1], cookie);
                        domain = pair[1];
                    }
                }
            }
        }

        // flush writes the in-memory cookie store to persistent storage, so later WebView and
        // native requests see the new cookies.
        cookieManager.flush();

        return response;
    }

    /**
     * Compares case-insensitively and ignores one leading dot: host api.shop.test matches
     * .shop.test and shop.test but not hop.test, because a bare suffix must follow a dot. A domain
     * of just "." becomes empty and never matches.
     */
    private static boolean domainMatches(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        String h = host.toLowerCase(Locale.US);
        return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
    }
}
