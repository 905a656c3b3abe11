/*
 * Holds the settings for prefetching a page document: an on/off flag, the url to fetch, a request
 * method, a timeout, extra headers and which cookies to send. Values come from annotated fields,
 * from a key-value map through setProperty, or from a Parcel. The map path replaces any key of the
 * wrong type with its default. getDocPrefetchAllCookies reads the cookie store for the resolved
 * url and either sends it all or keeps only cookies matching the configured name prefixes.
 */
package com.meituan.android.neohybrid.app.base.config;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.Keep;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.Bean;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  预拉取配置
 */
@Keep
public class DocPrefetchConfig extends BasePluginConfig {

    public static final String ENABLE_DOC_PREFETCH = "enable_doc_prefetch";
    public static final String DOC_PREFETCH_URL = "doc_prefetch_url";
    public static final String DOC_PREFETCH_COOKIES = "doc_prefetch_cookies";
    public static final String ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES = "enable_doc_prefetch_accept_all_cookies";
    public static final String DOC_PREFETCH_TIMEOUT_INTERVAL = "doc_prefetch_timeout_interval";
    public static final String DOC_PREFETCH_REQUEST_METHOD = "doc_prefetch_request_method";

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<DocPrefetchConfig> CREATOR = new Parcelable.Creator<DocPrefetchConfig>() {
        @Override
        public DocPrefetchConfig createFromParcel(Parcel in) {
            return new DocPrefetchConfig(in);
        }

        @Override
        public DocPrefetchConfig[] newArray(int size) {
            return new DocPrefetchConfig[size];
        }
    };

    /**
     * Fallback page url, set only through setUrl and used when docPrefetchUrl is empty.
     */
    private String url = "";

    /**
     * 预拉取开关，默认关闭
     */
    @Bean(value = ENABLE_DOC_PREFETCH, defNumBool = 0)
    private boolean enableDocPrefetch = false;

    @Bean(value = DOC_PREFETCH_URL)
    private String docPrefetchUrl = "";

    /**
     * Cookie name prefixes, where an entry keeps any cookie whose "name=value" text starts with
     * it.
     */
    @Bean(value = DOC_PREFETCH_COOKIES)
    private List<String> docPrefetchCookies = new ArrayList<>();

    @Bean(value = ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES, defNumBool = 0)
    private boolean enableDocPrefetchAcceptAllCookies = false;

    @Bean(value = DOC_PREFETCH_TIMEOUT_INTERVAL)
    private long docPrefetchTimeoutInterval = 2500L;

    @Bean(value = DOC_PREFETCH_REQUEST_METHOD)
    private String docPrefetchRequestMethod = "get";

    /**
     * Not read from the map; only setHeaders replaces it.
     */
    private Map<String, String> headers = new HashMap<>();

    public DocPrefetchConfig() {

    }

    /**
     * Each of the six keys goes through setProperty, so a map that lacks a key sets that field to
     * its default. A null or empty map skips all of them, and the field initialisers stand.
     */
    public DocPrefetchConfig(Map<String, Object> config) {
        if (config != null && !config.isEmpty()) {
            setProperty(config, ENABLE_DOC_PREFETCH, Boolean.class, this::setEnableDocPrefetch, false);
            setProperty(config, DOC_PREFETCH_URL, String.class, this::setDocPrefetchUrl, "");
            setProperty(config, DOC_PREFETCH_COOKIES, List.class, this::setDocPrefetchCookies, new ArrayList<>());
            setProperty(config, DOC_PREFETCH_REQUEST_METHOD, String.class, this::setDocPrefetchRequestMethod, "get");
            // Only a Long passes, so a map holding the Integer 3000 fails the type check and the
            // timeout becomes 2500.
            setProperty(config, DOC_PREFETCH_TIMEOUT_INTERVAL, Long.class, this::setDocPrefetchTimeoutInterval, 2500L);
            setProperty(config, ENABLE_DOC_PREFETCH_ACCEPT_ALL_COOKIES, Boolean.class, this::setEnableDocPrefetchAcceptAllCookies, false);
        }
    }

    @SuppressLint("NewApi")
    private <T> void setProperty(Map<String, Object> source, String key, Class<T> type, Consumer<T> setter, T defaultValue) {
        Object value = source.get(key);
        // isInstance 会进行隐式的 null 检查， key 不存在时返回 false
        if (source.containsKey(key) && type.isInstance(value)) {
            setter.accept(type.cast(value));
        } else {
            setter.accept(defaultValue);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns docPrefetchUrl unless it is null or empty, and then falls back to url. With
     * docPrefetchUrl "" and url set to a page, the page is returned.
     */
    public String getDocPrefetchUrl() {
        return TextUtils.isEmpty(docPrefetchUrl) ? url : docPrefetchUrl;
    }

    public void setDocPrefetchUrl(String docPrefetchUrl) {
        this.docPrefetchUrl = docPrefetchUrl;
    }

    public long getDocPrefetchTimeoutInterval() {
        return docPrefetchTimeoutInterval;
    }

    public void setDocPrefetchTimeoutInterval(long docPrefetchTimeoutInterval) {
        this.docPrefetchTimeoutInterval = docPrefetchTimeoutInterval;
    }

    public void setDocPrefetchCookies(List<String> docPrefetchCookies) {
        this.docPrefetchCookies = docPrefetchCookies;
    }

    public boolean isEnableDocPrefetchAcceptAllCookies() {
        return enableDocPrefetchAcceptAllCookies;
    }

    public void setEnableDocPrefetchAcceptAllCookies(boolean enableDocPrefetchAcceptAllCookies) {
        this.enableDocPrefetchAcceptAllCookies = enableDocPrefetchAcceptAllCookies;
    }

    @SuppressLint("NewApi")
    public String getDocPrefetchAllCookies() {
        // Reads the cookie string stored for the resolved url, which may be null.
        String cookie = CookieManager.getInstance().getCookie(getDocPrefetchUrl());
        if (isEnableDocPrefetchAcceptAllCookies()) {
            return cookie;
        }

        // Filtering runs only when there is a cookie string and a non-empty prefix list; otherwise
        // the full string is returned. For example, "a=1; b=2; ab=3" with prefixes [a] gives "a=1;
        // ab=3" because matching is by prefix, and if nothing matches the result is empty.
        if (cookie != null && docPrefetchCookies != null && !docPrefetchCookies.isEmpty()) {
            cookie = Arrays.stream(cookie.split("; "))
                    .filter(s -> docPrefetchCookies.stream().anyMatch(s::startsWith))
                    .collect(Collectors.joining("; "))
                    .replaceFirst("; $", "");
        }

        return cookie;
    }

    public String getDocPrefetchRequestMethod() {
        return docPrefetchRequestMethod;
    }

    public void setDocPrefetchRequestMethod(String docPrefetchRequestMethod) {
        this.docPrefetchRequestMethod = docPrefetchRequestMethod;
    }

    public final boolean isEnableDocPrefetch() {
        return enableDocPrefetch;
    }

    public void setEnableDocPrefetch(boolean enableDocPrefetch) {
        this.enableDocPrefetch = enableDocPrefetch;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null or empty map is ignored, so earlier headers are kept.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        this.headers = headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableDocPrefetch ? 1 : 0));
        dest.writeByte((byte) (enableDocPrefetchAcceptAllCookies ? 1 : 0));
        dest.writeString(docPrefetchUrl);
        dest.writeLong(docPrefetchTimeoutInterval);
        dest.writeString(docPrefetchRequestMethod);
        dest.writeStringList(docPrefetchCookies);
        dest.writeString(url);
        dest.writeMap(headers);
    }

    DocPrefetchConfig(Parcel parcel) {
        enableDocPrefetch = parcel.readByte() != 0;
        enableDocPrefetchAcceptAllCookies = parcel.readByte() != 0;
        docPrefetchUrl = parcel.readString();
        docPrefetchTimeoutInterval = parcel.readLong();
        docPrefetchRequestMethod = parcel.readString();
        // A fresh list receives the cookies, while headers are read into the field's initial
        // HashMap.
        docPrefetchCookies = new ArrayList<>();
        parcel.readStringList(docPrefetchCookies);
        url = parcel.readString();
        parcel.readMap(headers, String.class.getClassLoader());
    }
}
