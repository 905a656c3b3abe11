/*
 * Stores string values by key in two tiers: in-memory maps and a CIPStorageCenter disk channel.
 * Reads check memory first and then fall back to disk. LEVEL_DISK writes go to disk and are
 * mirrored into memory. LEVEL_APP_MEMORY writes stay in memory and delete any disk copy. Overloads
 * that omit the channel or mode use CHANNEL_NAME and MEMORY_MODE_MSI.
 */
package com.meituan.msi.util.cipStorage;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.sankuai.titans.msi.common.KnbMemoryStorage;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class SharedStorageUtil {

    private static String CHANNEL_NAME = "jsbridge_storage";

    public static final String MEMORY_MODE_MSI = "MSI";
    public static final String MEMORY_MODE_KNB = "KNB";

    public static final int LEVEL_DISK = 0;
    public static final int LEVEL_APP_MEMORY = 1;

    /**
     * Memory map for the default channel in MSI mode. It is public, so other code sees the same
     * entries.
     */
    public static final Map<String, String> appMemoryCache = new ConcurrentHashMap<>();
    private static final Map<String, ConcurrentHashMap<String, String>> channelsMemoryCache = new ConcurrentHashMap<>();

    /**
     * For an empty or default channel, the mode picks a shared map; for any other channel the mode
     * is ignored. The synchronized block makes lookup and insert one step, so two first calls for
     * channel "a" both get the same new map.
     */
    private static Map<String, String> getCacheMap(String channelName, String memoryMode) {
        if (TextUtils.isEmpty(channelName) || channelName.equals(CHANNEL_NAME)) {
            if (MEMORY_MODE_KNB.equals(memoryMode)) {
                return KnbMemoryStorage.memoryCache;
            } else {
                return appMemoryCache;
            }
        } else {
            synchronized (channelsMemoryCache) {
                ConcurrentHashMap<String, String> cache = channelsMemoryCache.get(channelName);
                if (cache == null) {
                    cache = new ConcurrentHashMap<>();
                    channelsMemoryCache.put(channelName, cache);
                }
                return cache;
            }
        }
    }

    private static CIPStorageCenter getDiskStorage(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            channelName = CHANNEL_NAME;
        }
        // Empty or null names fall back to CHANNEL_NAME, matching the map choice in getCacheMap.
        return CIPStorageCenter.instance(ApiPortalGlobalEnv.getContext(), channelName, 2);
    }

    public static String getSharedStorage(String key) {
        return getSharedStorage(key, CHANNEL_NAME);
    }

    public static boolean removeSharedStorage(String key) {
        return removeSharedStorage(key, CHANNEL_NAME);
    }

    public static boolean setSharedStorage(String key, String value, int level) {
        return setSharedStorage(key, value, level, CHANNEL_NAME);
    }

    public static String getSharedStorage(String key, String channelName) {
        return getSharedStorage(key, channelName, MEMORY_MODE_MSI);
    }

    public static boolean removeSharedStorage(String key, String channelName) {
        return removeSharedStorage(key, channelName, MEMORY_MODE_MSI);
    }

    public static boolean setSharedStorage(String key, String value, int level, String channelName) {
        return setSharedStorage(key, value, level, channelName, MEMORY_MODE_MSI);
    }

    public static String getSharedStorage(String key, String channelName, String memoryMode) {
        Map<String, String> memoryCache = getCacheMap(channelName, memoryMode);
        // The size check skips containsKey on an empty map. A value found on disk is returned
        // without being copied into memory.
        if (memoryCache.size() > 0 && memoryCache.containsKey(key)) {
            return memoryCache.get(key);
        } else {
            String storage = null;
            CIPStorageCenter sharedPreferences = getDiskStorage(channelName);
            if (sharedPreferences != null) {
                // the sentinel default marks a key that is absent on disk
                storage = sharedPreferences.getString(key, "MSI_#DEFAULT#_VALUE", StorageEntry.COMMON);
            }
            // An absent key therefore yields "" rather than null. null is returned when no disk
            // center is available.
            if ("MSI_#DEFAULT#_VALUE".equals(storage)) {
                storage = "";
            }
            return storage;
        }
    }

    public static boolean removeSharedStorage(String key, String channelName, String memoryMode) {
        boolean clean = false;
        // This always uses the MSI-mode map, so in KNB mode the KNB map loses the key only when
        // the MSI map also held it.
        Map<String, String> memoryCache = getCacheMap(channelName, MEMORY_MODE_MSI);
        if (memoryCache.size() > 0 && memoryCache.containsKey(key)) {
            memoryCache.remove(key);
            if (MEMORY_MODE_KNB.equals(memoryMode)) {
                KnbMemoryStorage.memoryCache.remove(key);
            }
            clean = true;
        }
        CIPStorageCenter sharedPreferences = getDiskStorage(channelName);
        if (sharedPreferences != null) {
            sharedPreferences.remove(key, StorageEntry.COMMON);
            // Any available disk center makes the result true, even if the key was stored nowhere.
            clean = true;
        }
        return clean;
    }

    public static boolean setSharedStorage(
            String key, String value, int level, String channelName, String memoryMode) {
        CIPStorageCenter sharedPreferences = getDiskStorage(channelName);
        // Writes always go to the MSI-mode map, plus the KNB map in KNB mode. Both maps chosen
        // here are ConcurrentHashMap, so a null key or value throws NullPointerException.
        Map<String, String> memoryCache = getCacheMap(channelName, MEMORY_MODE_MSI);
        switch (level) {
            case LEVEL_APP_MEMORY:
                memoryCache.put(key, value);
                if (MEMORY_MODE_KNB.equals(memoryMode)) {
                    KnbMemoryStorage.memoryCache.put(key, value);
                }
                if (sharedPreferences != null) {
                    // Removing the disk copy means a new process, whose static maps start empty,
                    // reads "" for this key instead of an older disk value.
                    sharedPreferences.remove(key, StorageEntry.COMMON);
                }
                return true;
            case LEVEL_DISK:
                if (sharedPreferences != null) {
                    sharedPreferences.setString(key, value, StorageEntry.COMMON);
                    // Mirroring the value into memory lets the next get return without reading
                    // disk.
                    memoryCache.put(key, value);
                    if (MEMORY_MODE_KNB.equals(memoryMode)) {
                        KnbMemoryStorage.memoryCache.put(key, value);
                    }
                    return true;
                } else {
                    return false;
                }
            // Any level other than LEVEL_DISK or LEVEL_APP_MEMORY stores nothing and returns
            // false.
            default:
                return false;
        }
    }


}
