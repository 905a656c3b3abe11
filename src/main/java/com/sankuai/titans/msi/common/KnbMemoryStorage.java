package com.sankuai.titans.msi.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory storage that MSI's "KNB" memory mode shares with web pages for the process.
 */
public final class KnbMemoryStorage {

    public static final Map<String, String> memoryCache = new ConcurrentHashMap<>();

    private KnbMemoryStorage() {
    }
}
