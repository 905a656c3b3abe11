/*
 * Builds the upload endpoint URL for a storage service from an optional base URL, a version code
 * and a process-wide environment switch. A given base URL always wins. Without one, a built-in
 * host is chosen by environment and version, and any other version or environment gives an empty
 * string.
 */
package com.meituan.android.mss.utils;

import android.net.Uri;

import com.dianping.networklog.util.StorageNameUtils;

final public class ExtraStorageUrlBuilder {

    public static void setEnvironment(int env) {
        environment = env;
    }

    public final static String getHost2(String content) {
        return Uri.parse(content).getHost();
    }

    public static final int DEV = 0;
    public static final int PROD = 1;

    /**
     * Static and shared by every builder, so setEnvironment changes the fallback host for all
     * instances. A value other than DEV or PROD makes the fallback return an empty string.
     */
    public static int environment = PROD;

    private final String baseUrl;
    private final boolean newPath;

    public ExtraStorageUrlBuilder(String baseUrl) {
        this(baseUrl, 1);
    }

    public ExtraStorageUrlBuilder(String baseUrl, int versionCode) {
        if (versionCode == 2 && !UrlUtils.isEmpty(baseUrl) && !StorageNameUtils.isHttpUrl(baseUrl)) {
            this.baseUrl = "https://" + baseUrl;
        } else {
            this.baseUrl = baseUrl;
        }
        this.newPath = false;
    }

    public final String getUploadUrl(int versionCode) {
        if (!UrlUtils.isEmpty(baseUrl)) {
            if (versionCode == 2) {
                return newPath ? (baseUrl + "/extrastorage/new") : (baseUrl + "/extrastorage");
            } else {
                return baseUrl;
            }
        } else {
            if (versionCode == 1) {
                if (environment == DEV) {
                    return "http://storage-internal.example";
                } else if (environment == PROD) {
                    return "https://storage.example";
                }
            } else if (versionCode == 2) {
                if (environment == DEV) {
                    return newPath ? "http://uploader.test.example/extrastorage/new" : "http://uploader.test.example/extrastorage";
                } else if (environment == PROD) {
                    return newPath ? "https://upload.example/extrastorage/new" : "https://upload.example/extrastorage";
                }
            }
        }

        return "";
    }

    public final String getStorageUrl() {
        return getUploadUrl(1);
    }
}
