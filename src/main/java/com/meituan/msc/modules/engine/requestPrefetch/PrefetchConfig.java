/*
 * Data holder for one page's request prefetch: target, method, timeout, parameter mapping and
 * request options.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 页面的请求预拉取配置
 */
public class PrefetchConfig {
    public String pagePath;
    public String url;
    public String method;
    /** 超时（毫秒） */
    public long timeout = 5000;
    /** 请求参数名到取值键的映射（如 location.latitude） */
    public Map<String, String> keyMap;
    public boolean enableShark;
    public String contentType;
    public List<String> colorTags;
    public boolean enableSecuritySign;
    public boolean enableSecuritySiua;

    public String getMethod() {
        // A null or empty method means GET; any other value is upper-cased, so "post" becomes
        // "POST".
        return TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
    }
}
