package com.sankuai.meituan.retrofit2.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom-message registry: entries that interceptors attach (such as MRN's "mrn_extra"
 * request record) for the network reporters to send with the request's record.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Map<String, Object> customMessages = new ConcurrentHashMap<>();

    private b_2() {
    }

    /** The registry. */
    public static b_2 c() {
        return INSTANCE;
    }

    /** The custom messages, live: what a caller puts here is what the reporters read. */
    public Map<String, Object> f() {
        return customMessages;
    }
}
