package com.sankuai.meituan.retrofit2.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom-message registry: entries that interceptors attach (such as MRN's "mrn_extra"
 * request record) for the network reporters to send with the request's record.
 */
public final class CustomMessageRegistry {
    private static final CustomMessageRegistry INSTANCE = new CustomMessageRegistry();
    private final Map<String, Object> customMessages = new ConcurrentHashMap<>();

    private CustomMessageRegistry() {
    }

    /** The registry. */
    public static CustomMessageRegistry getInstance() {
        return INSTANCE;
    }

    /** The custom messages, live: what a caller puts here is what the reporters read. */
    public Map<String, Object> getCustomMessages() {
        return customMessages;
    }
}
