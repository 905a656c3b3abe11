/*
 * Holds process-wide rollback and gray-release switches parsed from the JSON cached under
 * HORN_KEY. When nothing is cached or parsing fails, it falls back to the Config defaults.
 * getInstance lazily builds the single instance with double-checked locking. The constructor loads
 * once and, only if Horn is already initialized at that moment, registers a listener that reloads
 * on every change. Each reload swaps in a whole new Config, so the static accessors read one
 * consistent snapshot through getConfig.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.List;

/**
 * MSC 回滚与灰度开关，读自 Horn 配置 "msc_rollback_config"（JSON，字段同 {@link Config}）。
 * 没有配置时使用 Config 的默认值；Horn 已初始化时建立即登记，拉到的配置与其后的变化都重新读入。
 */
public class MSCHornRollbackConfig {
    /**
     * The same key is used both for reading the cache and for the change listener, so the two stay
     * in step.
     */
    public static final String HORN_KEY = "msc_rollback_config";

    /**
     * Must be volatile for the double-checked locking in getInstance; otherwise another thread
     * could observe a partly constructed instance.
     */
    private static volatile MSCHornRollbackConfig sInstance;

    /**
     * reload replaces this wholesale rather than mutating it, and it is volatile so readers on
     * other threads see the newest snapshot; it is never null once the constructor has run.
     */
    private volatile Config config;

    /**
     * Copy of config.enablePageStartSequenceFix refreshed on each reload; callers read it from the
     * instance instead of going through getConfig.
     */
    public boolean enablePageStartSequenceFix;

    /** 开关的取值，字段名即 Horn JSON 的键 */
    public static class Config {
        public boolean rollbackSwitch;
        public boolean secondaryRollbackSwitch;
        public boolean rollbackHalfDialog;
        public boolean fixHalfPageFinishingState = true;
        public boolean fixMemoryLeakV2 = true;
        public boolean enableURLMinBuildId = true;
        public boolean enableMSCDimensionReportToFFP;
        public boolean enableCollectAPIData;
        public boolean enableAppSharedCountLimitNew;
        public boolean enablePageStartSequenceFix = true;
        public boolean enableBasePreloadWithoutControl;
        /**
         * Matched with contains in enableBizPreloadNotUseBaseRuntime, so app ids must be equal
         * strings; the default empty list makes that check false for every app.
         */
        public List<String> bizPreloadNotUseBaseRuntimeApps = Collections.emptyList();
        public boolean enableBusinessPreloadMigration;
        public boolean enableContainerPhasedWarmUp;
        public boolean enableControlCodeCacheCreate;
        public boolean enableJsThreadPriorityAdjust;
        public boolean enableLaunchTaskInCurThreadOptimize;
        public boolean enableLocalAppStackPriority;
        public boolean enablePerfRecord;
        public boolean enablePreCreateJsEngine;
        public boolean enablePreloadKeepAliveLimit = true;
        public boolean enableResourceWatermark;
        public boolean enableSplitChunkOpt;
        public boolean enableSwitchInjectPkgToSubThread;
        public boolean enableTaskRunStrategyA;
        public boolean enableTaskRunStrategyB;
        public boolean enableTaskRunStrategyC;
        /**
         * Empty string when not configured; getPreloadStrategyGroup returns it unchanged.
         */
        public String preloadStrategyGroup = "";
        public boolean cornerRadiusConfigEnabled = true;
        public boolean destroyOnOfflineEnabled = true;
        public boolean jsPerfInfoEnabled;
        public boolean launchTraceEnabled = true;
        public boolean multiCallbackCheckEnabled = true;
        public boolean reportPreloadDetail;
        public boolean rollbackBuildTaskListLog;
        public boolean rollbackEnabled;
        public boolean skipMetaInfoCheck;
        public boolean traceIdCheckEnabled;
        public boolean usedVersionRecordEnabled = true;
        public boolean xiaomiFsgNavBarCheckEnabled = true;
        public boolean rollbackLaunchLog;
        public boolean rollbackLifecycleLog;
        public boolean enableTaskStateReport;
    }

    /**
     * The unlocked check avoids taking the class lock once the instance exists. The locked
     * re-check stops two threads that both saw null from building two instances.
     */
    public static MSCHornRollbackConfig getInstance() {
        if (sInstance == null) {
            synchronized (MSCHornRollbackConfig.class) {
                if (sInstance == null) {
                    sInstance = new MSCHornRollbackConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Package-private, so code outside the package goes through getInstance. reload runs first so
     * config is set even when Horn is not initialized; in that case no listener is added and
     * values change only on an explicit reload call.
     */
    MSCHornRollbackConfig() {
        reload();
        if (Horn.isInit()) {
            // The listener ignores its enable and result arguments and simply rereads the cache.
            Horn.register(HORN_KEY, (enable, result) -> reload());
        }
    }

    /** 重新读取 Horn 缓存 */
    public final void reload() {
        // parsed stays null when the cache is empty, when the JSON is malformed, or when Gson
        // yields null (as for the literal text null); all three cases fall back to a fresh default
        // Config.
        Config parsed = null;
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                parsed = new Gson().fromJson(raw, Config.class);
            } catch (RuntimeException e) {
                MSCLogger.error("MSCHornRollbackConfig", "parse horn config failed", e);
            }
        }
        // The finished object is published in a single write, so readers never see a half-filled
        // Config.
        config = parsed != null ? parsed : new Config();
        // Set after config so this copy matches the snapshot just published.
        enablePageStartSequenceFix = config.enablePageStartSequenceFix;
    }

    public static Config getConfig() {
        return getInstance().config;
    }

    /**
     * Alias for getConfig that returns the same snapshot.
     */
    public static Config get() {
        return getConfig();
    }

    public static boolean rollbackSwitch() {
        return getConfig().rollbackSwitch;
    }

    public static boolean secondaryRollbackSwitch() {
        return getConfig().secondaryRollbackSwitch;
    }

    public static boolean enableBasePreloadWithoutControl() {
        return getConfig().enableBasePreloadWithoutControl;
    }

    /**
     * True only when appId is listed in the current snapshot; a null list (possible if the JSON
     * sets it to null) gives false.
     */
    public static boolean enableBizPreloadNotUseBaseRuntime(String appId) {
        List<String> apps = getConfig().bizPreloadNotUseBaseRuntimeApps;
        return apps != null && apps.contains(appId);
    }

    public static boolean enableBusinessPreloadMigration() {
        return getConfig().enableBusinessPreloadMigration;
    }

    public static boolean enableContainerPhasedWarmUp() {
        return getConfig().enableContainerPhasedWarmUp;
    }

    public static boolean enableControlCodeCacheCreate() {
        return getConfig().enableControlCodeCacheCreate;
    }

    public static boolean enableJsThreadPriorityAdjust() {
        return getConfig().enableJsThreadPriorityAdjust;
    }

    public static boolean enableLaunchTaskInCurThreadOptimize() {
        return getConfig().enableLaunchTaskInCurThreadOptimize;
    }

    public static boolean enableLocalAppStackPriority() {
        return getConfig().enableLocalAppStackPriority;
    }

    public static boolean enablePerfRecord() {
        return getConfig().enablePerfRecord;
    }

    public static boolean enablePreCreateJsEngine() {
        return getConfig().enablePreCreateJsEngine;
    }

    public static boolean enablePreloadKeepAliveLimit() {
        return getConfig().enablePreloadKeepAliveLimit;
    }

    public static boolean enableResourceWatermark() {
        return getConfig().enableResourceWatermark;
    }

    public static boolean enableSplitChunkOpt() {
        return getConfig().enableSplitChunkOpt;
    }

    public static boolean enableSwitchInjectPkgToSubThread() {
        return getConfig().enableSwitchInjectPkgToSubThread;
    }

    public static boolean enableTaskRunStrategyA() {
        return getConfig().enableTaskRunStrategyA;
    }

    public static boolean enableTaskRunStrategyB() {
        return getConfig().enableTaskRunStrategyB;
    }

    public static boolean enableTaskRunStrategyC() {
        return getConfig().enableTaskRunStrategyC;
    }

    public static String getPreloadStrategyGroup() {
        return getConfig().preloadStrategyGroup;
    }

    public static boolean isCornerRadiusConfigEnabled() {
        return getConfig().cornerRadiusConfigEnabled;
    }

    public static boolean isDestroyOnOfflineEnabled() {
        return getConfig().destroyOnOfflineEnabled;
    }

    public static boolean isJsPerfInfoEnabled() {
        return getConfig().jsPerfInfoEnabled;
    }

    public static boolean isLaunchTraceEnabled() {
        return getConfig().launchTraceEnabled;
    }

    public static boolean isMultiCallbackCheckEnabled() {
        return getConfig().multiCallbackCheckEnabled;
    }

    public static boolean isReportPreloadDetail() {
        return getConfig().reportPreloadDetail;
    }

    public static boolean isRollbackBuildTaskListLog() {
        return getConfig().rollbackBuildTaskListLog;
    }

    public static boolean isRollbackEnabled() {
        return getConfig().rollbackEnabled;
    }

    public static boolean isSkipMetaInfoCheck() {
        return getConfig().skipMetaInfoCheck;
    }

    public static boolean isTraceIdCheckEnabled() {
        return getConfig().traceIdCheckEnabled;
    }

    public static boolean isUsedVersionRecordEnabled() {
        return getConfig().usedVersionRecordEnabled;
    }

    public static boolean isXiaomiFsgNavBarCheckEnabled() {
        return getConfig().xiaomiFsgNavBarCheckEnabled;
    }

    public static boolean rollbackLaunchLog() {
        return getConfig().rollbackLaunchLog;
    }

    public static boolean rollbackLifecycleLog() {
        return getConfig().rollbackLifecycleLog;
    }
}
