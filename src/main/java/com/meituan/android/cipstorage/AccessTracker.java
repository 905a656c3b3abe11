/*
 * Tracks a first-access timestamp and a cached config key in one CIPStorage store, gated by a
 * boolean flag read from a second store. The constructor stamps the current time when no positive
 * timestamp is stored. When the flag is off, it resets the timestamp to -1 and removes the config
 * key. getCacheConfigKey builds a new tracker on each call, so these writes repeat every time. It
 * returns null when the flag is off, and otherwise the stored key or an empty string.
 */
package com.meituan.android.cipstorage;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class AccessTracker {

    private static final String KEY_ACCESS_FIRST = "cips.mgc.access_first";
    private static final String KEY_CACHE_CONFIG = "cips.mgc.cache.config.key";
    private static final String GS_KEY_ATIME_UPDATE = "mgc_update_atime";
    private static final String STORE_NAME_ACCESS = "cips.dio.access";
    private static final String STORE_NAME_CONFIG = "mgc_game_state";

    private final CIPStorageCenter cipStorage;
    private final boolean updateAtimeEnabled;

    public AccessTracker() {
        cipStorage = CIPStorageCenter.instance(null, STORE_NAME_ACCESS);

        long firstAccess = cipStorage.getLong(KEY_ACCESS_FIRST, -1);
        // Both the -1 default and a stored 0 count as unset here, so either one gets a fresh
        // timestamp.
        if (firstAccess <= 0) {
            cipStorage.setLong(KEY_ACCESS_FIRST, System.currentTimeMillis());
        }

        CIPStorageCenter gameState = CIPStorageCenter.instance(null, STORE_NAME_CONFIG);
        updateAtimeEnabled = gameState.getBoolean(GS_KEY_ATIME_UPDATE, false);
        // When disabled, this overwrites the stamp just written with -1, so the next construction
        // stamps again.
        if (!updateAtimeEnabled) {
            cipStorage.setLong(KEY_ACCESS_FIRST, -1);
            cipStorage.remove(KEY_CACHE_CONFIG);
        }
    }

    /**
     * 提供加载本地缓存配置的key
     *
     * @return String 加载本地缓存配置的key
     */
    @Nullable
    public static String getCacheConfigKey() {
        // the value itself is not used
        StorageEnvironment environment = StorageEnvironmentHolder.instance;
        AccessTracker tracker = new AccessTracker();
        if (!tracker.updateAtimeEnabled) return null;
        return tracker.cipStorage.getString(KEY_CACHE_CONFIG, "");
    }
}
