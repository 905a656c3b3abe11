/*
 * Holds the process-wide logging settings in static volatile fields with built-in defaults,
 * overwritten by parseConfig from a JSON string and read through the getters. Each parse sets most
 * fields from their key, or from a parse-time default when the key is missing, and that default
 * can differ from the field's initial value (threadNumUsePthreadId starts true but parses to
 * false). Three structures refresh differently: sub-process sizes load once, type limits reload
 * only when the map is empty or the build is beta, and privacy rules are rebuilt on every parse.
 * An exception partway through stops the parse silently, leaving earlier fields updated and later
 * ones unchanged. Process-name lookups fall back to the "*" entry.
 */
package com.dianping.networklog;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.config.SubProcessConfig;
import com.dianping.networklog.config.TypeSpaceLimit;
import com.dianping.networklog.util.LogTypeRegistry;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoganConfig {

    /**
     * 2097152 = 2 × 1048576 bytes, matching the parse default of 2 MiB.
     */
    static volatile long shardFileSize = 2097152L;
    /**
     * 31457280 = 30 × 1048576, matching the logan_all_file_size default of 30.
     */
    static volatile long allFileSize = 31457280L;
    static volatile boolean subProcessEnable;
    static volatile int maxQueueSize = 512;
    /**
     * Stays -1 until the first parse, which defaults it to 102400.
     */
    static volatile int contentMaxLength = -1;
    static volatile boolean printActionCallStack;
    static volatile boolean threadNumUsePthreadId = true;
    /**
     * 10485760 = 10 × 1048576, matching the logan_maxLogFile default of 10.
     */
    static volatile long maxLogFileSize = 10485760L;
    /**
     * 604800000 ms = 7 × 86400000, which is seven days.
     */
    static volatile long saveTime = 604800000L;
    /**
     * Stays -1 until parsed; the parse default is 50 MiB.
     */
    static volatile long minFreeSpace = -1L;
    /**
     * In milliseconds; 180000 = 3 minutes, matching the parse default of 180 seconds.
     */
    static volatile int uploadMinInterval = 180000;
    static volatile boolean closeUploadRetry;
    @VisibleForTesting
    public static volatile double logTypeUploadRate;
    @VisibleForTesting
    public static volatile boolean separateTypeSpaceEnabled;
    static volatile boolean separateTypeSpaceClogan;
    static volatile boolean loopShardingEnabled;
    static volatile boolean clouganStatusReport;
    static volatile double reportFileInfoRate;
    static volatile boolean enableReportFileInfo;
    static volatile long reportFileInfoDelay = 500L; // 500ms
    static volatile boolean enableDeleteOldCacheDirs;
    static volatile boolean typeSpaceCheckEnabled;
    static volatile double deleteCacheDirRate;
    /**
     * Keyed by log type and filled by parseTypeSpaceLimits; isTypeSpaceLimited checks it for
     * membership.
     */
    @VisibleForTesting
    public static volatile ConcurrentHashMap<Integer, TypeSpaceLimit> typeSizeLimits = new ConcurrentHashMap<>();
    /**
     * Set once, by the first parse that has sub-process logging enabled.
     */
    private static final AtomicBoolean subProcessParsed = new AtomicBoolean(false);
    @VisibleForTesting
    public static volatile boolean babelSpEnable;

    /**
     * Keyed by process name, where the key "*" serves as the fallback for any name without its own
     * entry.
     */
    static ConcurrentHashMap<String, SubProcessConfig> subProcessSizes = new ConcurrentHashMap<>();
    /**
     * In milliseconds; parseConfig reads the value in seconds and multiplies by 1000.
     */
    static long babelSpInterval = 30000L; // 30s

    public static boolean trackEnable;

    @VisibleForTesting
    public static volatile boolean privacyFilterEnabled;

    @VisibleForTesting
    public static volatile CopyOnWriteArrayList<Pair<Pattern, String>> privacyFilterRules = new CopyOnWriteArrayList<>();

    public static void parseConfig(String config) {
        try {
            // A null or empty config returns before any field is touched.
            if (TextUtils.isEmpty(config)) {
                return;
            }
            if (Logan.getDebug()) {
            }
            JSONObject configJson = new JSONObject(config);
            boolean logan_shard_enable = configJson.optBoolean("logan_shard_enable", true); // 默认开启
            int shardSize = configJson.optInt("logan_shard_single_file_size", 2);
            // MiB to bytes, e.g. 2 → 2097152. The long literal makes the product long, so large
            // MiB values do not wrap as int.
            LoganConfig.shardFileSize = shardSize * 1048576L;
            LoganConfig.subProcessEnable = configJson.optBoolean("logan_sub_process_enable", false);
            LoganConfig.contentMaxLength = configJson.optInt("logan_content_max_length", 102400);
            LoganConfig.threadNumUsePthreadId = configJson.optBoolean("logan_thread_num_use_pthread_id", false);

            int maxLogFile = configJson.optInt("logan_maxLogFile", 10); // 单位 M
            LoganConfig.maxLogFileSize = maxLogFile * 1048576L;

            int timeDays = configJson.optInt("logan_saveTime", 7); // 单位 天
            // Days to milliseconds, e.g. 7 → 604800000.
            LoganConfig.saveTime = timeDays * 86400000L;

            int savedMinFreeSpace = configJson.optInt("logan_minFreeSpace", 50); // 单位M
            LoganConfig.minFreeSpace = savedMinFreeSpace * 1048576L;

            int uploadInterval = configJson.optInt("upload_task_minimum_interval", 3 * 60); //从外部配置读取3分钟
            // Seconds to milliseconds in int arithmetic, e.g. 180 → 180000.
            LoganConfig.uploadMinInterval = uploadInterval * 1000;

            LoganConfig.logTypeUploadRate = configJson.optDouble("logan_logType_upload_rate", 0.0);
            LoganConfig.separateTypeSpaceEnabled = configJson.optBoolean("logan_separate_type_space_enabled", false);
            LoganConfig.separateTypeSpaceClogan = configJson.optBoolean("logan_separate_type_space_clogan_enabled", false);

            LoganConfig.loopShardingEnabled = configJson.optBoolean("logan_loop_sharding_files_enabled", false);

            LoganConfig.babelSpEnable = configJson.optBoolean("logan_babel_sp_enable", false);
            long babelSpIntervalJson = configJson.optLong("logan_babel_sp_enable_time_interval", 30L);
            // Seconds to milliseconds, e.g. 30 → 30000.
            LoganConfig.babelSpInterval = babelSpIntervalJson * 1000L;
            LoganConfig.trackEnable = configJson.optBoolean("logan_track_enable", false);
            configJson.optBoolean("enable_inner_log_repeat", false);
            LoganConfig.clouganStatusReport = configJson.optBoolean("logan_clogan_status_report_enable", false);
            JSONObject reportInfoObj = configJson.optJSONObject("report_file_info");
            // When report_file_info is absent, these three fields keep their previous values
            // instead of being reset to defaults.
            if (reportInfoObj != null) {
                LoganConfig.reportFileInfoRate = reportInfoObj.optDouble("babel_report_file_info_rate", 0.0);
                LoganConfig.enableReportFileInfo = reportInfoObj.optBoolean("enable_report_file_info", false);
                LoganConfig.reportFileInfoDelay = reportInfoObj.optInt("delay_time_report_file_info", 500);
            }

            JSONObject deleteOldCacheObj = configJson.optJSONObject("deleteSubProcessOldCacheDirs");
            if (deleteOldCacheObj != null) {
                LoganConfig.deleteCacheDirRate = deleteOldCacheObj.optDouble("babelReportCacheDirInfoRate", 0.0);
                LoganConfig.enableDeleteOldCacheDirs = deleteOldCacheObj.optBoolean("enableDeleteSubProcessOldCacheDirs", false);
            }

            // Sub-process sizes are loaded once, on the first parse with sub-process logging on.
            if (LoganConfig.subProcessEnable && subProcessParsed.compareAndSet(false, true)) {
                // The flag is claimed before the array is read, so a first enabled config that
                // lacks logan_sub_process_size still uses up the one-time load.
                JSONArray subProcessConfig = configJson.optJSONArray("logan_sub_process_size");
                if (subProcessConfig != null && subProcessConfig.length() > 0) {
                    for (int i = 0; i < subProcessConfig.length(); i++) {
                        // getJSONObject throws on a non-object element, and the outer catch then
                        // skips every setting after this point in the parse.
                        JSONObject subProcessJson = subProcessConfig.getJSONObject(i);
                        String processName = subProcessJson.optString("process_name", "");
                        long processSize = subProcessJson.optLong("process_size", 0);
                        long processShardSize =
                                subProcessJson.optLong("process_shard_size", processSize / 5);/*default 20% process size*/
                        boolean processLoopSharding = subProcessJson.optBoolean("process_enable_loop_shard", false);
                        // Entries with no name or a size of 0 or less are dropped.
                        if (!TextUtils.isEmpty(processName) && processSize > 0) {
                            LoganConfig.subProcessSizes.put(processName,
                                    new SubProcessConfig(processSize, processShardSize, processLoopSharding));
                        }
                    }
                }
            }

            // Must be assigned before parseTypeSpaceLimits runs, because that method uses it to
            // reject types outside 0..99.
            LoganConfig.typeSpaceCheckEnabled = configJson.optBoolean("logan_enable_type_space_check", false);
            // Outside beta builds, the first non-empty set of limits is kept, and later configs do
            // not replace it.
            if (LoganConfig.typeSizeLimits.isEmpty() || Logan.getBeta()) {
                LoganConfig.typeSizeLimits.clear();
                parseTypeSpaceLimits(configJson.optJSONArray("logan_separate_type_space_limits"));
            }

            LoganConfig.maxQueueSize = configJson.optInt("logan_max_queue", 512);
            LoganConfig.closeUploadRetry = configJson.optBoolean("logan_close_upload_retry", false);
            LoganConfig.privacyFilterEnabled = configJson.optBoolean("logan_enable_privacy_filter", false);
            LoganConfig.printActionCallStack = configJson.optBoolean("print_action_logan_call_stacktrace", false);
            configJson.optInt("logan_monitor_content_length", -1);
            // MiB to bytes, e.g. 30 → 31457280.
            LoganConfig.allFileSize = configJson.optInt("logan_all_file_size", 30) * 1048576L;
            // Rules are cleared and reloaded on every parse.
            LoganConfig.privacyFilterRules.clear();
            // Between the clear and this refill, readers can see an empty or partial rule list;
            // CopyOnWriteArrayList iterators work on a snapshot, so they never fail.
            parsePrivacyFilterRules(configJson.optJSONArray("logan_privacy_filter_rules"));
        } catch (Exception e) {
        }
    }

    public static boolean isDeleteOldCacheDirsEnabled() {
        return LoganConfig.enableDeleteOldCacheDirs;
    }

    public static double getDeleteCacheDirRate() {
        return LoganConfig.deleteCacheDirRate;
    }

    /**
     * Appends one (Pattern, replacement) pair per object that has a non-empty "regex". The regex
     * is trimmed before compiling, a missing "replace" becomes "" through optString, and a pattern
     * that fails to compile is printed and skipped. It never clears the list, so direct calls add
     * to the rules already there.
     */
    @VisibleForTesting
    public static void parsePrivacyFilterRules(JSONArray filterRules) {
        if (filterRules == null || filterRules.length() <= 0) {
            return;
        }
        for (int i = 0; i < filterRules.length(); i++) {
            JSONObject filterRuleJsonObject = filterRules.optJSONObject(i);
            if (filterRuleJsonObject == null) {
                continue;
            }

            String regex = filterRuleJsonObject.optString("regex");
            String replacement = filterRuleJsonObject.optString("replace");
            if (TextUtils.isEmpty(regex)) {
                continue;
            }

            try {
                Pattern pattern = Pattern.compile(regex.trim());
                privacyFilterRules.add(new Pair<Pattern, String>(pattern, replacement));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static boolean isLoopShardingEnabled() {
        return LoganConfig.loopShardingEnabled;
    }

    /**
     * True only when clogan type separation is on and the type has its own limit entry.
     */
    public static boolean isTypeSpaceLimited(final int logType) {
        return LoganConfig.separateTypeSpaceClogan && LoganConfig.typeSizeLimits.containsKey(logType);
    }

    /**
     * A "*" entry makes every process limited while sub-process logging is on.
     */
    static boolean isSubProcessSizeLimited(String processName) {
        return LoganConfig.subProcessEnable &&
                (LoganConfig.subProcessSizes.containsKey("*") || LoganConfig.subProcessSizes.containsKey(processName));
    }

    /**
     * Tries the exact process name first, then "*", and returns 0 for an empty name or when
     * neither matches. The stored long size is narrowed to int.
     */
    public static int getSubProcessSize(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }
        SubProcessConfig processConfig = null;
        if (LoganConfig.subProcessSizes.containsKey(processName)) {
            processConfig = LoganConfig.subProcessSizes.get(processName);
        } else if (LoganConfig.subProcessSizes.containsKey("*")) {
            processConfig = LoganConfig.subProcessSizes.get("*");
        }
        if (processConfig != null) {
            return (int) (processConfig.getSize());
        }
        return 0;
    }

    /**
     * A missing "type" reads as 0 and a missing "size" as 0, and the shard size defaults to size /
     * 5. A later entry with the same type replaces the earlier one, and every accepted type is
     * also registered with LogTypeRegistry.
     */
    @VisibleForTesting
    public static void parseTypeSpaceLimits(final JSONArray typeLimits) {
        if (typeLimits == null || typeLimits.length() <= 0) {
            return;
        }
        for (int index = 0; index < typeLimits.length(); ++index) {
            JSONObject typeLimit = typeLimits.optJSONObject(index);
            if (typeLimit == null) {
                continue;
            }
            int type = typeLimit.optInt("type");
            // The 0..99 range applies only when typeSpaceCheckEnabled is set; otherwise any int
            // type is accepted.
            if (LoganConfig.typeSpaceCheckEnabled && (type < 0 || type > 99)) {
                continue;
            }
            long size = typeLimit.optLong("size");
            long shardSize = typeLimit.optLong("logan_shard_single_file_size", size / 5);
            boolean enableLoopSharding = typeLimit.optBoolean("logan_loop_sharding_files_enabled", false);
            LoganConfig.typeSizeLimits.put(type, new TypeSpaceLimit(type, size, shardSize, enableLoopSharding));

            LogTypeRegistry.register(type);
        }
    }

    public static boolean isBabelSpEnabled() {
        return babelSpEnable;
    }

    /**
     * Uses the same exact-name-then-"*" lookup as getSubProcessSize, returning the shard size
     * instead.
     */
    public static int getSubProcessShardSize(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }
        SubProcessConfig processConfig = null;
        if (LoganConfig.subProcessSizes.containsKey(processName)) {
            processConfig = LoganConfig.subProcessSizes.get(processName);
        } else if (LoganConfig.subProcessSizes.containsKey("*")) {
            processConfig = LoganConfig.subProcessSizes.get("*");
        }
        if (processConfig != null) {
            return (int) (processConfig.getShardSize());
        }
        return 0;
    }

    public static long getBabelSpInterval() {
        return LoganConfig.babelSpInterval;
    }

    public static double getLogTypeUploadRate() {
        return LoganConfig.logTypeUploadRate;
    }

    /**
     * Uses the same lookup and returns false when no entry matches.
     */
    public static boolean isSubProcessLoopSharding(final String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        SubProcessConfig processConfig = null;
        if (LoganConfig.subProcessSizes.containsKey(processName)) {
            processConfig = LoganConfig.subProcessSizes.get(processName);
        } else if (LoganConfig.subProcessSizes.containsKey("*")) {
            processConfig = LoganConfig.subProcessSizes.get("*");
        }
        if (processConfig != null) {
            return processConfig.isLoopSharding();
        }
        return false;
    }

    public static void updateConfig(String config) {
        parseConfig(config);
    }

    public static boolean isSeparateTypeCloganEnabled() {
        return LoganConfig.separateTypeSpaceClogan;
    }

    public static long getAllFileSize() {
        return allFileSize;
    }

    public static long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public static long getMinFreeSpace() {
        return minFreeSpace;
    }

    public static boolean isSeparateTypeSpaceEnabled() {
        return separateTypeSpaceEnabled;
    }

    public static long getSaveTime() {
        return saveTime;
    }

    public static long getShardFileSize() {
        return shardFileSize;
    }

    public static ConcurrentHashMap<Integer, TypeSpaceLimit> getTypeSizeLimits() {
        return typeSizeLimits;
    }

    /**
     * Parses whatever RiskInfoHelper.buildLoganConfig returns; an empty string leaves every
     * setting unchanged.
     */
    public static void refreshConfig() {
        parseConfig(RiskInfoHelper.buildLoganConfig());
    }

    public static boolean isClouganStatusReportEnabled() {
        return LoganConfig.clouganStatusReport;
    }

    public static boolean isReportFileInfoEnabled() {
        return LoganConfig.enableReportFileInfo;
    }

    public static double getReportFileInfoRate() {
        return LoganConfig.reportFileInfoRate;
    }

    public static long getReportFileInfoDelay() {
        return LoganConfig.reportFileInfoDelay;
    }
}
