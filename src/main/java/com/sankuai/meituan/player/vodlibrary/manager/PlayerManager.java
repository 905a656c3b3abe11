/*
 * Keeps one process-wide pool of MTVodPlayer instances and decides which owners may use it.
 * getInstance sizes the pool from two sources: a JSON string from MTLiveProvider parsed into
 * PlayerManagerConfig, and the LiveStrategy of PlayerConfigManager's VodPlayerConfig. It repeats
 * that work on later calls until each source has been applied. For either source, a positive
 * 32-bit size wins in a 32-bit process, then a positive size for the device's CPU level, then the
 * default size. cachePlayer and releasePlayer pass each request through getPoolFor's blacklist and
 * whitelist checks under the class lock, then forward it to the pool.
 */
package com.sankuai.meituan.player.vodlibrary.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.metrics.util.CpuUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.mtlive.core.PlayerConfigManager;
import com.sankuai.meituan.mtlive.core.PlayerEngineRegistry;
import com.sankuai.meituan.mtlive.core.bean.VodPlayerConfig;
import com.sankuai.meituan.player.vodlibrary.MTLiveProvider;
import com.sankuai.meituan.player.vodlibrary.VodGlobalConfig;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;

import java.util.Objects;

public final class PlayerManager {

    private static volatile PlayerManager instance;
    private PlayerManagerConfig config;
    private PlayerPool pool;
    private final Gson gson = new Gson();
    private VodPlayerConfig.LiveStrategy liveStrategy;
    private CpuUtils.MetricsDeviceLevel deviceLevel;

    private final static CpuUtils.MetricsDeviceLevel CPU_HIGH = CpuUtils.MetricsDeviceLevel.HIGH;
    private final static CpuUtils.MetricsDeviceLevel CPU_MIDDLE = CpuUtils.MetricsDeviceLevel.MIDDLE;
    private final static CpuUtils.MetricsDeviceLevel CPU_LOW = CpuUtils.MetricsDeviceLevel.LOW;

    private PlayerManager() {

    }

    /**
     * Holds the class lock, as cachePlayer and releasePlayer do, so the pool and config setup
     * below, which runs on every call until both sources have been applied, never interleaves.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }

        // Runs while no pool or no provider config exists. If the cached provider string is empty,
        // the block is skipped and retried on the next call.
        if (instance.pool == null || instance.config == null) {
            String providerConfig = MTLiveProvider.getCachedProvider();
            if (!TextUtils.isEmpty(providerConfig)){
                try {
                    // A parse error leaves config as it was, null on the first attempt, so nothing
                    // is built until a later call parses successfully.
                    instance.config = instance.gson.fromJson(providerConfig,
                            PlayerManagerConfig.class);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (instance.config != null) {
                    PlayerManagerConfig.CacheStrategy cacheStrategy = instance.config.getStrategy();
                    // Defaults to 11 when the JSON has no activeCacheSize, because Gson keeps the
                    // field initializers of a class with a no-argument constructor.
                    int size = instance.config.getActiveCacheSize();
                    if (cacheStrategy != null) {
                        // Example: default 11, HIGH size 6, 32-bit size 4. A 64-bit process on a
                        // HIGH device gets 6, a 32-bit process gets 4, and a LOW device whose low
                        // size is 0 keeps 11.
                        if (!ProcessUtils.is64Bit() && cacheStrategy.get32BitCacheSize()>0) {
                            size = cacheStrategy.get32BitCacheSize();
                        }else {
                            if (instance.deviceLevel == null) {
                                Objects.requireNonNull(PlayerEngineRegistry.getInstance());
                                instance.deviceLevel = CpuUtils.getDeviceLevel(null);
                            }
                            Objects.toString(instance.deviceLevel);
                            if (instance.deviceLevel == CPU_HIGH && cacheStrategy.getHighCacheSize() > 0) {
                                size = cacheStrategy.getHighCacheSize();
                            } else if (instance.deviceLevel == CPU_MIDDLE && cacheStrategy.getMiddleCacheSize()>0){
                                size = cacheStrategy.getMiddleCacheSize();
                            } else if (instance.deviceLevel == CPU_LOW && cacheStrategy.getLowCacheSize()>0){
                                size = cacheStrategy.getLowCacheSize();
                            }
                        }
                    }
                    // A fresh pool is built whenever provider config is applied. mergeFrom moves
                    // any players held by an earlier pool, such as one built from the live
                    // strategy, so none stop being tracked. PlayerPool raises sizes below 2 to 2.
                    PlayerPool currentPool = new PlayerPool(size);
                    if (instance.pool != null) {
                        currentPool.mergeFrom(instance.pool);
                    }
                    instance.pool = currentPool;
                }

            }

        }
        // Runs while no pool or no live strategy is stored. It records the strategy, whose lists
        // getPoolFor also checks, but it only builds a pool when none exists yet, so a pool sized
        // from provider config is kept.
        if (instance.pool == null || instance.liveStrategy == null) {
            VodPlayerConfig config = PlayerConfigManager.getInstance().getConfig();
            if (config!=null) {
                VodPlayerConfig.LiveStrategy strategy = config.getLiveStrategy();
                if (strategy!=null) {
                    instance.liveStrategy = strategy;
                    int size = strategy.getActiveCacheSize();
                    VodPlayerConfig.LiveStrategy.ActiveCacheStrategy activeCacheStrategy = strategy.getActiveCacheStrategy();
                    if (activeCacheStrategy!=null) {
                        if (!ProcessUtils.is64Bit() && activeCacheStrategy.get32BitCacheSize()>0) {
                            size = activeCacheStrategy.get32BitCacheSize();
                        }else {
                            if (instance.deviceLevel == null) {
                                Objects.requireNonNull(PlayerEngineRegistry.getInstance());
                                instance.deviceLevel = CpuUtils.getDeviceLevel(null);
                            }
                            Objects.toString(instance.deviceLevel);
                            if (instance.deviceLevel==CPU_HIGH && activeCacheStrategy.getHighCacheSize()>0) {
                                size = activeCacheStrategy.getHighCacheSize();
                            }else if (instance.deviceLevel==CPU_MIDDLE && activeCacheStrategy.getMiddleCacheSize()>0) {
                                size = activeCacheStrategy.getMiddleCacheSize();
                            } else if (instance.deviceLevel == CPU_LOW && activeCacheStrategy.getLowCacheSize()>0) {
                                size = activeCacheStrategy.getLowCacheSize();
                            }
                        }
                    }
                    // A size of 0 or less leaves the pool null here, whereas the provider block
                    // always builds one.
                    if (size>0) {
                        if (instance.pool == null) {
                            instance.pool = new PlayerPool(size);
                        }
                    }

                }
            }
        }
        return instance;
    }

    /**
     * Returns null, meaning the player is not tracked, when the global switch is off, the player
     * is null, neither source is loaded, or a blacklist or whitelist blocks the owner. Otherwise
     * it returns the shared pool, which may itself still be null.
     */
    private PlayerPool getPoolFor(final String owner, final MTVodPlayer player) {
        if (!VodGlobalConfig.getInstance().isPlayManagerEnabled()) {
            return null;
        }
        if (player == null) {
            return null;
        }
        if (config == null && liveStrategy == null) {
            return null;
        }

        boolean inBlackList = false;

        // Only the presence of the owner key counts; the Integer values are not read here.
        if (config != null && config.getBlacklist() != null && config.getBlacklist().containsKey(owner)) {
            inBlackList = true;
        }

        if (!inBlackList && liveStrategy != null && liveStrategy.getBlacklist() != null && liveStrategy.getBlacklist().containsKey(owner)) {
            inBlackList = true;
        }

        if (inBlackList) {
            return null;
        }

        // an enabled whitelist that does not contain the owner keeps it out of the pool
        boolean blockedByWhiteList = true;

        if (config == null || !config.isWhitelistEnabled()
                || config.getWhitelist() != null && config.getWhitelist().containsKey(owner)) {
            // Reached only when the provider whitelist lets the owner through. Example: with the
            // provider whitelist disabled and the live whitelist enabled with key "feed", owner
            // "feed" is allowed and "detail" is blocked. An enabled live whitelist that is null
            // blocks every owner.
            blockedByWhiteList = liveStrategy != null && liveStrategy.isWhitelistEnabled()
                    && (liveStrategy.getWhitelist() == null || !liveStrategy.getWhitelist().containsKey(owner));
        }

        if (blockedByWhiteList) {
            return null;
        }

        return this.pool;
    }

    /**
     * isStart is passed through to PlayerPool.addPlayer, where it picks the head or the second
     * slot.
     */
    public final void cachePlayer(final String owner, final MTVodPlayer player, final boolean isStart) {
        synchronized (PlayerManager.class) {
            PlayerPool pool = getPoolFor(owner, player);
            if (pool != null) {
                pool.addPlayer(player, isStart);
            }
        }
    }

    /**
     * Stops tracking the player in the pool if getPoolFor admits the owner; it does not call
     * innerRelease.
     */
    public final void releasePlayer(final String owner, final MTVodPlayer player) {
        synchronized (PlayerManager.class) {
            PlayerPool pool = getPoolFor(owner, player);
            if (pool != null) {
                pool.removePlayer(player);
            }
        }
    }
}
