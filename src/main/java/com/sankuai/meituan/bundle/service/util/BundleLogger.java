/*
 * Writes a warning to Logan under one fixed tag array, prefixed with the caller's tag. A null or
 * empty message becomes "tag: ".
 */
package com.sankuai.meituan.bundle.service.util;

import android.text.TextUtils;

import com.dianping.networklog.Logan;

public final class BundleLogger {

    private static final String[] TAGS = {
            "bundle_service_download"};

    /**
     * 写入警告日志到 logan
     */
    public static void logWarning(String tag, String message) {
        message = TextUtils.isEmpty(message) ? "" : message;
        message = tag + ": " + message;
        Logan.w(message, 35, TAGS);
    }
}
