/*
 * Gson fills the private fields from the JSON keys named in @SerializedName, and callers read them
 * only through the getters. A key missing from the JSON leaves its field at the default (0, false
 * or null), so the nested objects and maps can be null.
 */
package com.sankuai.meituan.mtlive.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Gson model of the "MTVodPlayer_SDK_Config" Horn value. Its live strategy has the same keys as
 * the provider JSON of PlayerManagerConfig.
 */
public final class VodPlayerConfig {

    /**
     * Null when the JSON has no "liveStrategy" object, so callers of getLiveStrategy must check
     * before reading it.
     */
    @SerializedName("liveStrategy")
    private LiveStrategy liveStrategy;

    public final LiveStrategy getLiveStrategy() {
        return this.liveStrategy;
    }

    public static final class LiveStrategy {
        @SerializedName("activeCacheSize")
        private int activeCacheSize;
        /**
         * The JSON key is "activeModelStrategy", not the field's name; renaming the field is
         * harmless, but changing the key breaks parsing of that object.
         */
        @SerializedName("activeModelStrategy")
        private ActiveCacheStrategy activeCacheStrategy;
        /**
         * String keys with integer values. This map and whitelist stay null when their keys are
         * absent, so their getters can return null.
         */
        @SerializedName("blacklist")
        private HashMap<String, Integer> blacklist;
        @SerializedName("whitelist")
        private HashMap<String, Integer> whitelist;
        /**
         * The JSON key is spelled "whitelistEnable"; false when absent.
         */
        @SerializedName("whitelistEnable")
        private boolean whitelistEnabled;

        public final int getActiveCacheSize() {
            return this.activeCacheSize;
        }

        public final ActiveCacheStrategy getActiveCacheStrategy() {
            return this.activeCacheStrategy;
        }

        public final HashMap<String, Integer> getBlacklist() {
            return this.blacklist;
        }

        public final HashMap<String, Integer> getWhitelist() {
            return this.whitelist;
        }

        public final boolean isWhitelistEnabled() {
            return this.whitelistEnabled;
        }

        public static final class ActiveCacheStrategy {
            /**
             * The JSON key says "Height" while the field and getter say "high"; only the key has
             * to match the config.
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
}
