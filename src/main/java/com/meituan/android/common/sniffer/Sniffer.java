package com.meituan.android.common.sniffer;

import java.util.Collections;

/**
 * Short facade of the sniffer: getInstance() is the instance, reportNormal(...) a normal event,
 * reportAbnormal(...) an abnormal one, with or without its description.
 */
public final class Sniffer {
    private static final Sniffer INSTANCE = new Sniffer();

    private Sniffer() {
    }

    public static Object getInstance() {
        return INSTANCE;
    }

    public void reportNormal(String business, String module, String type) {
        JarvisReporter.reportLog(business, module, type, Collections.<String, Object>emptyMap());
    }

    public void reportAbnormal(String business, String module, String type) {
        JarvisReporter.reportLogWithDescribe(business, module, type, type, Collections.<String, Object>emptyMap());
    }

    public void reportAbnormal(String business, String module, String type, String describe) {
        JarvisReporter.reportLogWithDescribe(business, module, type, describe, Collections.<String, Object>emptyMap());
    }
}
