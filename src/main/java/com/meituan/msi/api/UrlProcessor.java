/*
 * Rewrites an http or https address into a link for the app's configured container scheme,
 * carrying the original address URL-encoded as one query parameter. Other inputs, incomplete
 * scheme configuration or an encoding failure all return the input unchanged.
 */
package com.meituan.msi.api;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.log.ApiLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlProcessor {

    /**
     * 构建KNB统一跳转scheme的url
     *
     * @param url 目标页面的URL
     * @return scheme跳转的url或原始url
     */
    public static String buildKnbUrl(String url) {
        // Only web addresses are wrapped; anything else, such as an existing scheme link, passes
        // through as is.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return url;
        }
        // 外层url跳knb容器scheme
        String appScheme = ApiPortalGlobalEnv.getIntentActionConfig().getAppScheme();
        String titansPath = ApiPortalGlobalEnv.getIntentActionConfig().getAppTitansPath();
        String titansKey = ApiPortalGlobalEnv.getIntentActionConfig().getAppTitansQueryKey();
        if (TextUtils.isEmpty(appScheme) || TextUtils.isEmpty(titansPath) || TextUtils.isEmpty(titansKey)) {
            return url;
        }
        try {
            String appHost = ApiPortalGlobalEnv.getIntentActionConfig().getAppHost();
            String requestUri;
            if (TextUtils.isEmpty(appHost)) {
                requestUri = appScheme + ":/" + titansPath;
            } else {
                requestUri = appScheme + "://" + appHost + titansPath;
            }
            return requestUri + "?" + titansKey + "=" + URLEncoder.encode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            ApiLog.loganLogic("URL encode failed for KNB redirection: " + url);
        }
        return url;
    }

}
