/*
 * Holds the player-pool settings that Gson parses from the provider JSON, with @SerializedName
 * mapping each JSON key to a field. The settings are a default pool size, optional
 * per-device-level sizes, and owner blacklist and whitelist maps.
 */
package com.sankuai.meituan.player.vodlibrary.manager;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class PlayerManagerConfig {
    /**
     * 11 unless the JSON sets it; PlayerManager uses it when no per-level or 32-bit size applies.
     */
    @SerializedName("activeCacheSize")
    private int activeCacheSize = 11;
    @SerializedName("activeModelStrategy")
    private CacheStrategy strategy;
    @SerializedName("blacklist")
    private HashMap<String, Integer> blacklist;
    /**
     * Keyed by owner tag, and PlayerManager checks only key presence. The whitelist is consulted
     * only when whitelistEnable is true, which it is not by default.
     */
    @SerializedName("whitelist")
    private HashMap<String, Integer> whitelist;
    @SerializedName("whitelistEnable")
    private boolean whitelistEnabled;

    public final int getActiveCacheSize() {
        return this.activeCacheSize;
    }

    public final HashMap<String, Integer> getBlacklist() {
        return this.blacklist;
    }

    public final CacheStrategy getStrategy() {
        return this.strategy;
    }

    public final HashMap<String, Integer> getWhitelist() {
        return this.whitelist;
    }

    public final boolean isWhitelistEnabled() {
        return this.whitelistEnabled;
    }

    public static final class CacheStrategy {
        /**
         * A value of 0, the default when the key is absent, means no override for that level.
         */
        @SerializedName("activeHeightCacheSize")
        private int highCacheSize;
        @SerializedName("activeLowCacheSize")
        private int lowCacheSize;
        @SerializedName("activeMiddleCacheSize")
        private int middleCacheSize;
        @SerializedName("active32BitCacheSize")
        private int cacheSize32Bit;

        public final int get32BitCacheSize() {
            return this.cacheSize32Bit;
        }

        public final int getHighCacheSize() {
            return this.highCacheSize;
        }

        public final int getLowCacheSize() {
            return this.lowCacheSize;
        }

        public final int getMiddleCacheSize() {
            return this.middleCacheSize;
        }
    }
}
