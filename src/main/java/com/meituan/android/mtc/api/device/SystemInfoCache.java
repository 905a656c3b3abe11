/*
 * Process-wide, thread-safe store of MTCPayloadSystemInfo objects keyed by a string; getInstance
 * lazily creates the single instance, and the get and put methods read and write its concurrent
 * map.
 */
package com.meituan.android.mtc.api.device;

import java.util.concurrent.ConcurrentHashMap;

public final class SystemInfoCache {

    private final ConcurrentHashMap<String, MTCPayloadSystemInfo> systemInfoMap;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static SystemInfoCache instance;

    private SystemInfoCache() {
        systemInfoMap = new ConcurrentHashMap<>();
    }

    public static SystemInfoCache getInstance() {
        if (instance == null) {
            synchronized (SystemInfoCache.class) {
                if (instance == null) {
                    instance = new SystemInfoCache();
                }
            }
        }
        return instance;
    }

    public final MTCPayloadSystemInfo getSystemInfo(String cacheKey){
        return systemInfoMap.get(cacheKey);
    }

    public final void putSystemInfo(String cacheKey,MTCPayloadSystemInfo systemInfo){
        systemInfoMap.put(cacheKey, systemInfo);
    }
}
