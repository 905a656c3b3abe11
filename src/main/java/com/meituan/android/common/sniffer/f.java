package com.meituan.android.common.sniffer;

import java.util.Collections;

/**
 * Obfuscated short facade of the sniffer: d() is the instance, e(...) a normal event, f(...) an
 * abnormal one, g(...) an abnormal one with its description.
 */
public final class f {
    private static final f INSTANCE = new f();

    private f() {
    }

    public static Object d() {
        return INSTANCE;
    }

    public void e(String business, String module, String type) {
        JarvisReporter.reportLog(business, module, type, Collections.<String, Object>emptyMap());
    }

    public void f(String business, String module, String type) {
        JarvisReporter.reportLogWithDescribe(business, module, type, type, Collections.<String, Object>emptyMap());
    }

    public void g(String business, String module, String type, String describe) {
        JarvisReporter.reportLogWithDescribe(business, module, type, describe, Collections.<String, Object>emptyMap());
    }
}
