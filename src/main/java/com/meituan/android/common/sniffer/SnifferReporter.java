package com.meituan.android.common.sniffer;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a named value of a business as a sniffer event.
 */
public final class SnifferReporter {
    private SnifferReporter() {
    }

    public static void report(String business, String module, String name, String value, String extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        if (extra != null) map.put("extra", extra);
        JarvisReporter.send(business == null ? "metrics" : business, module, name, null, map, true);
    }
}
