/*
 * Parses a Recce URL into bundle name, version, biz value and component; every field is a string,
 * with "" where a value is missing. The bundle name comes from the bundleName query parameter and
 * falls back to the URL host.
 */
package com.meituan.android.recce.views.base.business;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 从 Recce 地址解析出的运行信息：recce://<bundleName>?version=..&biz=..&component=..
 */
public class HostRunData {
    private final String bundleName;
    private final String bundleVersion;
    private final String host;
    private final String component;

    public HostRunData(String bundleName, String bundleVersion, String host, String component) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.host = host;
        this.component = component;
    }

    public static HostRunData init(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL gives "" in all four fields.
            return new HostRunData("", "", "", "");
        }
        Uri uri = Uri.parse(url);
        String name = uri.getQueryParameter("bundleName");
        if (TextUtils.isEmpty(name)) {
            name = uri.getHost();
        }
        // The host field is filled from the biz query parameter, not from the URL host.
        return new HostRunData(name != null ? name : "", nonNull(uri.getQueryParameter("version")),
                nonNull(uri.getQueryParameter("biz")), nonNull(uri.getQueryParameter("component")));
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getHost() {
        return host;
    }

    public String getComponent() {
        return component;
    }
}
