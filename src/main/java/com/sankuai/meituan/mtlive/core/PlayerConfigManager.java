/*
 * Keeps player settings that arrive as remote Horn JSON strings and sends each change to the
 * component that uses it. The private constructor runs once through the double-checked getInstance
 * and registers one listener for each configuration key. Most of those listeners are static
 * methods that receive this instance and, when the change is enabled, pass the raw string to a
 * controller singleton. The VOD player key is also saved to local storage and parsed into a cached
 * VodPlayerConfig. getConfig returns that cache and, when it is empty, rebuilds it from the Horn
 * cache or, failing that, from the stored copy.
 */
package com.sankuai.meituan.mtlive.core;

import android.text.TextUtils;

import com.dianping.nvnetwork.util.NVLogger;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.sankuai.meituan.mtlive.core.bean.MTRtcConfig;
import com.sankuai.meituan.mtlive.core.bean.VodPlayerConfig;
import com.sankuai.meituan.mtlive.core.horn.AemonPlayController;
import com.sankuai.meituan.mtlive.core.horn.PlayController;
import com.sankuai.meituan.mtlive.core.horn.StreamController;

import java.util.Objects;

import org.json.JSONObject;

public final class PlayerConfigManager implements JarvisReporter {

    private PlayerConfigManager() {
        // Throwing null raises a NullPointerException, so construction fails before any listener
        // is registered if the registry is missing.
        if (PlayerEngineRegistry.getInstance() == null) {
            throw null;
        }
        // 注册各Horn配置的监听
        NVLogger.registerHornListener("MTVodPlayer_SDK_Config", (enabled, value) -> onVodConfigChanged(this, enabled, value));
        // Stateless singleton listeners are passed in directly. The other keys use lambdas that
        // capture this, so each static handler gets the manager for requireNonNull and, for VOD
        // and RTC, its gson and cache.
        NVLogger.registerHornListener("MTLive_Log_Config", LogConfigListener.INSTANCE);
        NVLogger.registerHornListener("MTLive_RTC_Config", (enabled, value) -> onRtcConfigChanged(this, enabled, value));
        NVLogger.registerHornListener("MTLive_Player_Stream_Control_Config", (enabled, value) -> onStreamControlConfigChanged(this, enabled, value));
        NVLogger.registerHornListener("MTLIVE_PLAY_CONTROL", (enabled, value) -> onPlayConfigChanged(this, enabled, value));
        NVLogger.registerHornListener("MTLive_Player_Audio_Config", AudioConfigListener.INSTANCE);
        NVLogger.registerHornListener("MTLive_Aemon_Player_Config", (enabled, value) -> onDemuxConfigChanged(this, enabled, value));
        NVLogger.registerHornListener("drop_useless_report_key", (enabled, value) -> onDropReportConfigChanged(this, enabled, value));
    }


    /**
     * 拉流配置horn导致的回调
     */
    public static void onPlayConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String value) {
        Objects.requireNonNull(playerConfigManager);
        if (enabled) {
            try {
                boolean enableSwitchAegon =
                        TextUtils.isEmpty(value) ? true : new JSONObject(value).optBoolean("enable_switch_aegon", true);
            } catch (Exception exception) {
                String message = exception.toString();
            }
            try {
                boolean enableMonitor =
                        TextUtils.isEmpty(value) ? true : new JSONObject(value).optBoolean("enableAegonMextrixCollector", true);
            } catch (Exception exception) {
                String message = exception.toString();
            }
            try {
                boolean enableLiveInfo =
                        TextUtils.isEmpty(value) ? false : new JSONObject(value).optBoolean("enable_live_info", false);
            } catch (Exception exception) {
                String message = exception.toString();
            }
            try {
                boolean spsChangedReport =
                        TextUtils.isEmpty(value) ? true : new JSONObject(value).optBoolean("sps-changed-report", true);
            } catch (Exception exception) {
                String message = exception.toString();
            }
            // The controller gets the raw string whether or not the checks above parsed it, so
            // malformed JSON still reaches it; a disabled change sends nothing.
            PlayController.getInstance().realtimeUpdateHornConfig(value);
        }
    }

    /**
     * 过滤无用的上报属性
     */
    public static void onDropReportConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String value) {
        Objects.requireNonNull(playerConfigManager);
        if (enabled) {
            try {
                boolean dropUselessReportItem =
                        TextUtils.isEmpty(value) ? true : new JSONObject(value).optBoolean("drop_useless_report_item", true);
            } catch (Exception exception) {
                String message = exception.toString();
            }
        }
    }

    /**
     * Aemon播放器配置horn导致的回调
     */
    public static void onDemuxConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String value) {
        Object aemonPlayController ;
        Objects.requireNonNull(playerConfigManager);
        if (enabled) {
            try {
                boolean enableDemuxOpt =
                        TextUtils.isEmpty(value) ? false : new JSONObject(value).optBoolean("enableDemuxOptAndroid", false);
            } catch (Exception exception) {
                String message = exception.toString();
            }
           aemonPlayController = AemonPlayController.getInstance();
           ((AemonPlayController)aemonPlayController).realtimeUpdateHornConfig(value);
        }
    }

    /**
     * 流控配置项horn导致的回调
     */
    public static void onStreamControlConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String value) {
        Object streamController ;
        Objects.requireNonNull(playerConfigManager);
        if (enabled) {
            try {
                // Unlike optBoolean, getBoolean throws when the key is missing; the catch absorbs
                // that, and the raw value is still sent below.
                boolean enablePullStreamControl =
                        TextUtils.isEmpty(value) ? false : new JSONObject(value).getBoolean("enable_pull_stream_control");
            } catch (Exception exception) {
                String message = exception.toString();
            }
            streamController = StreamController.getInstance();
            ((StreamController)streamController).realtimeUpdateHornConfig(value);
        }
    }

    public static void onRtcConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String value) {
        Objects.requireNonNull(playerConfigManager);
        // Unlike the other handlers, this one also ignores an empty value, and Gson errors from
        // malformed JSON are caught so the listener does not throw.
        if (enabled && !TextUtils.isEmpty(value)) {
            try {
                MTRtcConfig config = playerConfigManager.gson.fromJson(value, MTRtcConfig.class);
            } catch (Exception exception) {
                String message = exception.toString();
            }
        }
    }

    /**
     * 点播播放器参数配置回调
     * @param playerConfigManager
     * @param enabled
     * @param str 配置json
     */
    public static void onVodConfigChanged(PlayerConfigManager playerConfigManager, boolean enabled, String str) {
        Objects.requireNonNull(playerConfigManager);
        if (enabled) {
            try {
                PlayerEngineRegistry.getInstance();
                // The value is stored under its Horn key in the mtplayer_horn storage so getConfig
                // can recover it when Horn's own cache is empty; storage failures are ignored and
                // parsing still runs.
                CIPStorageCenter center = CIPStorageCenter.instance(null, "mtplayer_horn");
                if (center != null) {
                    center.setString("MTVodPlayer_SDK_Config", str);
                }
            } catch (Exception e) {
                // 保存配置失败
            }
            playerConfigManager.parseAndCache(str);
        } else {
            // Clearing the cache makes the next getConfig call rebuild it from the Horn cache or
            // the stored copy instead of serving old settings.
            playerConfigManager.cachedConfig = null;
        }
    }

    /**
     * Volatile so the double-checked read in getInstance sees a fully built manager.
     */
    private static volatile PlayerConfigManager instance;

    private final Gson gson = new Gson();

    public static PlayerConfigManager getInstance() {
        if (instance == null) {
            synchronized (PlayerConfigManager.class) {
                if (instance == null) {
                    instance = new PlayerConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将json串解析成bean类缓存起来
     */
    private synchronized VodPlayerConfig parseAndCache(String str) {
        try {
            // The method is synchronized, so listener writes and getConfig writes to cachedConfig
            // happen one at a time. If parsing throws, the cache keeps its previous value and null
            // is returned. A successful parse replaces the cache with whatever fromJson returned.
            VodPlayerConfig config = gson.fromJson(str, VodPlayerConfig.class);
            cachedConfig = config;
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            //异常情况，返回null
            return null;
        }
    }

    /**
     * Volatile so getConfig on any thread sees the latest parsed config, or the null left by a
     * disabled change.
     */
    private volatile VodPlayerConfig cachedConfig;

    /**
     * 返回bean类
     */
    public final VodPlayerConfig getConfig() {
        // Read once into a local so the null check and the return use the same value even if a
        // listener replaces the field in between.
        VodPlayerConfig config = cachedConfig;
        if (config == null) {
            // 首先取Horn缓存
            String configJson = Horn.accessCache("MTVodPlayer_SDK_Config");
            try {
                // Example: the Horn cache is empty and storage holds the last enabled value, so
                // that stored JSON is parsed. If both sources are empty, the empty string goes to
                // parseAndCache, and while the cache stays null each later call repeats this
                // lookup.
                if (TextUtils.isEmpty(configJson)) {
                    PlayerEngineRegistry.getInstance();
                    // 取平台仓存储
                    CIPStorageCenter center = CIPStorageCenter.instance(null, "mtplayer_horn");
                    if (center != null) {
                        configJson = center.getString("MTVodPlayer_SDK_Config", "");
                    }
                }
            } catch (Exception e) {
                // 获取缓存时出现异常不处理
            }
            return parseAndCache(configJson);
        }
        return config;
    }
}
