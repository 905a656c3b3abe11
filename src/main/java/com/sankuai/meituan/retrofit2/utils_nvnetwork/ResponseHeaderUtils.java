package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import java.util.Map;

/**
 * Reads header values from an nvnetwork header map, ignoring the case of names.
 */
final class ResponseHeaderUtils {

    private ResponseHeaderUtils() {
    }

    static String getHeaderValue(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** -1 when the header is missing or not a number. */
    static long getContentLength(Map<String, String> headers) {
        String value = getHeaderValue(headers, "Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
