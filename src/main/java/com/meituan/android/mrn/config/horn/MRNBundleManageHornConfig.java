/*
 * Registers bundle-management switches, lists and limits under one remote config group when the
 * singleton is built, then exposes typed getters that read each value back through
 * MRNFeatureConfigManager. The constructor builds one ConfigOptions and passes it to every
 * registerKey call, so all keys share the same suffix and relaunch settings. Getters cast the
 * stored Object to the type registered for that key. The list getters turn null into an empty
 * list, and the threshold and interval getters raise low values to built-in floors. Registration
 * runs while INSTANCE is initialized, so it comes before any getter call made through INSTANCE.
 */
package com.meituan.android.mrn.config.horn;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MRNBundleManageHornConfig {

    /**
     * Eager singleton: creating it runs the private constructor, which registers every key before
     * a getter can be reached through this reference.
     */
    public static MRNBundleManageHornConfig INSTANCE = new MRNBundleManageHornConfig();

    /**
     * The only public key constant, and the only one whose value is a dotted full name rather than
     * a short key.
     */
    public static final String KEY_ROLLBACK_PIKE_FEATURE = "MRNCommon.rollbackPikeFeature";

    /**
     * Group name that registerKey attaches to every key below, so all of them are registered under
     * this one group.
     */
    private static final String HORN_KEY = "mrn_bundle_manage_config_android";
    private static final String KEY_BUNDLE_TIME_INTERVAL = "time_interval";
    private static final String KEY_BUNDLE_BLOCK_LIST = "block_list";
    private static final String KEY_BUNDLE_STORAGE_THRESHOLD = "storage_threshold";
    private static final String KEY_SHOULD_MANAGE_STORAGE = "should_manage_storage";
    private static final String KEY_SHOULD_REPORT_MANAGEMENT = "should_report_manage";
    private static final String KEY_LFLS_BLOCK_LIST = "lfls_block_list";
    private static final String KEY_ENABLE_ONE_TOUCH_CLEAN = "enable_one_touch_clean";
    private static final String KEY_ENABLE_ONE_TOUCH_CLEAN_DIR_FILES = "enable_one_touch_clean_dir_files";
    private static final String KEY_ENABLE_NEW_LRU = "enable_new_lru";
    private static final String KEY_ENABLE_MANAGER_DURATION_DIR_FILES = "enable_manager_duration_dir_files";
    private static final String KEY_ENABLE_MANAGER_MAXSIZE_DIR_FILES = "enable_manager_maxsize_dir_files";
    private static final String KKY_DISABLE_LFLS_PRELOAD = "disable_lfls_preload";
    private static final String KEY_ENABLE_CHECK_BUNDLE_VALID = "enable_check_bundle_valid";
    private static final String KEY_ENABLE_CLEAN_LOW_VERSION_BUNDLE_OPT = "enable_clean_low_version_bundle_opt";
    private static final String KEY_ENABLE_REPORT_BUNDLE_RELATION = "enableReportBundleRelation";
    private static final String KEY_ENABLE_MULTI_VERSION_REPORT = "enableMultiVersionReport";
    private static final String KEY_DIO_NOT_REFRESH_TIMESTAMP = "dioNotRefreshTimestamp";
    private static final String KEY_ENABLE_CIP_CLEAN_BEFORE_REPORT = "enableCIPCleanBeforeReport";
    private static final String KEY_SYNC_FILE_TO_JSON_IGNORE_BASE = "syncFileIgnoreBase";
    private static final String KEY_ENABLE_INSTANCE_FAIL_LISTENER = "enableInstanceFailListener";
    private static final String KEY_META_INFO_DDD__DEGRADE = "enableMetaInfoDDDDegrade";
    private static final String KEY_ENABLE_DDD_DEGRADE_BABEL = "enableDDDDegradeBabel";
    private static final String KEY_DDD_REPORT_SAMPLE = "DDDReportSample";


    /**
     * Floor used by getStorageThreshold: any stored value at or below 120 is reported as 120.
     */
    private static final long MIN_DEFAULT_THRESHOLD = 120; //默认阈值
    /**
     * Serves both as the registered default of time_interval and as the value getTimeInterval
     * returns in place of non-positive values.
     */
    private static final long M_DEFAULT_INTERVAL = 7; // 默认管理间隔

    /**
     * Registers each key with its value type, default and description, reusing one options object.
     * The threshold default of 0 sits below the floor, so getStorageThreshold yields 120 unless
     * the config supplies something larger.
     */
    private MRNBundleManageHornConfig() {
        ConfigOptions configOptions = getOptions();
        registerKey(KEY_BUNDLE_TIME_INTERVAL, long.class, M_DEFAULT_INTERVAL, "清理间隔", configOptions);
        // TypeToken keeps the generic List<String> type, which a class literal cannot express, so
        // the value is registered as a list of strings.
        registerKey(KEY_BUNDLE_BLOCK_LIST, new TypeToken<List<String>>(){}.getType(), new ArrayList<String>(), "清理白名单", configOptions);
        registerKey(KEY_BUNDLE_STORAGE_THRESHOLD, long.class, 0L, "清理阈值", configOptions);
        registerKey(KEY_SHOULD_MANAGE_STORAGE, boolean.class, false, "是否开启包内存治理", configOptions);
        registerKey(KEY_SHOULD_REPORT_MANAGEMENT, boolean.class, false, "是否开启包管理上报", configOptions);
        registerKey(KEY_LFLS_BLOCK_LIST, new TypeToken<List<String>>(){}.getType(), new ArrayList<String>(), "低频低存储清理白名单", configOptions);
        registerKey(KEY_ENABLE_ONE_TOUCH_CLEAN, boolean.class, true, "是否支持一键清理包", configOptions);
        registerKey(KEY_ENABLE_NEW_LRU, boolean.class, true, "是否开启新的LRU清理包", configOptions);
        registerKey(KEY_ENABLE_ONE_TOUCH_CLEAN_DIR_FILES, boolean.class, true, "一键清理包，是否开启按文件目录清理包", configOptions);
        registerKey(KEY_ENABLE_MANAGER_DURATION_DIR_FILES, boolean.class, true, "Duration清理包，是否开启按文件目录清理包", configOptions);
        registerKey(KEY_ENABLE_MANAGER_MAXSIZE_DIR_FILES, boolean.class, true, "Maxsize，是否开启按文件目录清理包", configOptions);
        registerKey(KKY_DISABLE_LFLS_PRELOAD, boolean.class, false, "低频低存储用户或存储敏感用户是否可预加载", configOptions);
        registerKey(KEY_ENABLE_CHECK_BUNDLE_VALID, boolean.class, true, "加载包时是否检验包的有效性", configOptions);
        registerKey(KEY_ENABLE_CLEAN_LOW_VERSION_BUNDLE_OPT, boolean.class, false, "是否允许开启清理低版本bundle优化", configOptions);
        registerKey(KEY_ENABLE_REPORT_BUNDLE_RELATION, boolean.class, true, "是否允许上报主子包关系", configOptions);
        registerKey(KEY_ENABLE_MULTI_VERSION_REPORT, boolean.class, true, "是否允许多版本共存埋点上报", configOptions);
        registerKey(KEY_ENABLE_CIP_CLEAN_BEFORE_REPORT, boolean.class, true, "是否允许存储组调用清理包方法", configOptions);
        registerKey(KEY_ROLLBACK_PIKE_FEATURE, boolean.class, false, "回滚接收Pike消息能力", configOptions);
        registerKey(KEY_DIO_NOT_REFRESH_TIMESTAMP, boolean.class, true, "未真正使用dio的场景读取文件时不更新文件访问时间戳", configOptions);
        registerKey(KEY_SYNC_FILE_TO_JSON_IGNORE_BASE, boolean.class, false, "mrnbundle目录下的文件列表同步到本地包信息文件时，过滤掉base包", configOptions);


        registerKey(KEY_ENABLE_INSTANCE_FAIL_LISTENER, boolean.class, false, "开启引擎初始化失败监听能力", configOptions);
        registerKey(KEY_META_INFO_DDD__DEGRADE, boolean.class, false, "开启DDD元信息容灾降级功能", configOptions);
        registerKey(KEY_ENABLE_DDD_DEGRADE_BABEL, boolean.class, true, "开启DDD容灾MRN监控指标上报", configOptions);
        // The only double-typed key; getDDDReportSample casts the value to Double, so the
        // registered type and that cast must stay in step.
        registerKey(KEY_DDD_REPORT_SAMPLE, double.class, 1.0, "DDD监控指标上报采样率", configOptions);
    }

    /**
     * Starts from ConfigManager's defaults, clears keySuffix only when the app name equals the
     * constant in HornConstants, and turns off validWhenRelaunch for every app.
     */
    private ConfigOptions getOptions() {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        String appName = AppProvider.instance().getAppName();
        // Calling equals on the constant keeps a null app name from throwing; a null simply leaves
        // the default suffix in place.
        if (HornConstants.KEY_APP_MEITUAN.equals(appName)) {
            options.keySuffix = "";
        }
        // Set outside the branch, so it applies whether or not the suffix was cleared.
        options.validWhenRelaunch = false;
        return options;
    }

    /**
     * Returns the configured block list, or a new empty list when the stored value is null, so
     * callers can iterate without a null check. The unchecked cast relies on the value having been
     * registered as List<String>.
     */
    public List<String> getBlockList() {
        List<String> blockList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_BUNDLE_BLOCK_LIST);
        if (blockList == null) {
            blockList = new ArrayList<>();
        }
        return blockList;
    }

    /**
     * Same null-to-empty handling as getBlockList, but reads the separate low-frequency,
     * low-storage block list key.
     */
    public List<String> getLowFrequencyLowStorageBlockList() {
        List<String> blockList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_LFLS_BLOCK_LIST);
        if (blockList == null) {
            blockList = new ArrayList<>();
        }
        return blockList;
    }

    public boolean shouldReportManagement() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHOULD_REPORT_MANAGEMENT);
    }

    /**
     * Binds every key to HORN_KEY, so callers pass only the key, type, default, description and
     * options.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc, ConfigOptions options) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    /**
     * Each boolean getter casts the stored Object to Boolean and unboxes it, matching the
     * boolean.class type registered for its key.
     */
    public boolean enableOneTouchClean() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_ONE_TOUCH_CLEAN);
    }

    public boolean enableOneTouchCleanDirFiles() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_ONE_TOUCH_CLEAN_DIR_FILES);
    }

    public boolean enableNewLRU() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_NEW_LRU);
    }

    public boolean enableManagerDurationCleanDirFiles() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MANAGER_DURATION_DIR_FILES);
    }

    public boolean enableManagerMaxsizeCleanDirFiles() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MANAGER_MAXSIZE_DIR_FILES);
    }

    public boolean enableCheckBundleValid() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_CHECK_BUNDLE_VALID);
    }

    public boolean enableCleanLowVersionBundleOpt() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_CLEAN_LOW_VERSION_BUNDLE_OPT);
    }

    public boolean enableReportBundleRelation() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_REPORT_BUNDLE_RELATION);
    }

    public boolean enableMultiVersionReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MULTI_VERSION_REPORT);
    }

    public boolean enableCIPCleanBeforeReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_CIP_CLEAN_BEFORE_REPORT);
    }


    public boolean shouldManageStorage() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHOULD_MANAGE_STORAGE);
    }

    /**
     * Raises low values to the floor: a stored 0 (the registered default) or 100 returns 120,
     * while 500 returns 500.
     */
    public long getStorageThreshold() {
        long threshold = (Long) MRNFeatureConfigManager.INSTANCE.getValue(KEY_BUNDLE_STORAGE_THRESHOLD);
        if (threshold <= MIN_DEFAULT_THRESHOLD) {
            return MIN_DEFAULT_THRESHOLD;
        }
        return threshold;
    }

    /**
     * Replaces non-positive values with 7: a stored 0 or -3 returns 7, while 14 returns 14.
     */
    public long getTimeInterval() {
        long interval = (Long) MRNFeatureConfigManager.INSTANCE.getValue(KEY_BUNDLE_TIME_INTERVAL);
        if (interval <= 0) {
            return M_DEFAULT_INTERVAL;
        }
        return interval;
    }

    public boolean disableLowFreqLowStoragePreload() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KKY_DISABLE_LFLS_PRELOAD);
    }

    public boolean rollbackPikeFeature() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ROLLBACK_PIKE_FEATURE);
    }

    public boolean dioNotRefreshTimestamp() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DIO_NOT_REFRESH_TIMESTAMP);
    }

    public boolean syncFileIgnoreBase() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SYNC_FILE_TO_JSON_IGNORE_BASE);
    }

    public boolean enableInstanceFailListener() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_INSTANCE_FAIL_LISTENER);
    }

    public boolean enableMetaInfoDDDDegrade() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_META_INFO_DDD__DEGRADE);
    }

    public boolean enableDDDDegradeBabel() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_DDD_DEGRADE_BABEL);
    }

    /**
     * Casts to Double to match the double.class registration; the registered default is 1.0.
     */
    public double getDDDReportSample() {
        return (Double) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DDD_REPORT_SAMPLE);
    }
}
