package com.sankuai.meituan.kernel.net.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

import okhttp3.Headers;

/**
 * Logs of the kernel net layer, and the sizes and protocol codes its reports use.
 */
public final class NetLogger {
    private static final String TAG = "KernelNet";

    private NetLogger() {
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
        Logan.w(message, 2);
    }

    /** 1 for http, 2 for https, 0 for anything else. */
    public static int getProtocolType(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return 1;
        }
        if ("https".equalsIgnoreCase(scheme)) {
            return 2;
        }
        return 0;
    }

    /** The bytes of the header lines as sent: "name: value\r\n" each. */
    public static long getHeadersSize(Headers headers) {
        if (headers == null) {
            return 0;
        }
        long size = 0;
        for (int i = 0; i < headers.size(); i++) {
            size += headers.name(i).length() + 2 + headers.value(i).length() + 2;
        }
        return size;
    }
}
