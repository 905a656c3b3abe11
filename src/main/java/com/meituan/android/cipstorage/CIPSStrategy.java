/*
 * Storage-governance switches and reports: reads and caches lowFreqStorageFlag and an experiment
 * label from the "mtplatform_cipsMetrics" store, builds keys from them, reports app and device
 * storage sizes, and hands out LRU settings. Several entry points share static state:
 * lowFreqStorageFlag and sensitiveLabel are filled on the first successful read and reused
 * afterwards, and lruConfigKey keeps the last key passed to the LRU calls. Active cleaning removes
 * nothing here: triggerActiveClean reports zero bytes and records the time and a zero size, which
 * getLastDateCleanInfo then reads back.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.meituan.android.cipstorage.utils.LoggerProvider;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

public final class CIPSStrategy {
    public static final int CLEAN_NONE = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSFramework {
    }

    public static final class KeyList {
        public ArrayList keys;
    }

    public static final class CleanResult {
        public List<FileInfo> cleanedFiles;
        public List<FileInfo> failedFiles;
        public long totalSize;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSCleanFailedType {
    }

    public static final class FileInfo {
        public long size;
    }

    public static final class ReservedOption {
    }

    private static final ReservedStub lock = new ReservedStub();

    private static final ConcurrentHashMap<Integer, Callable<CleanResult>> cleanTasks = new ConcurrentHashMap();

    /**
     * Keyed only by "1" in registerEntryListener, so it holds at most one listener and each
     * registration replaces the previous one.
     */
    private static final ConcurrentHashMap<String, EntryListener> entryListeners = new ConcurrentHashMap();

    /**
     * Last key given to applyLruConfig; while it is null or empty, applyLruConfig logs before
     * storing the new key.
     */
    private static String lruConfigKey = null;
    /**
     * -1 means not loaded yet; getSensitiveLabel replaces it with the stored value (default 0),
     * and volatile makes that write visible to other threads.
     */
    private static volatile int sensitiveLabel = -1;
    /**
     * Null until getLowFreqStorageFlag settles a value; once set, every later call returns from it
     * without reading storage or StatFs.
     */
    private static volatile Boolean lowFreqStorageFlag = null;
    private static AtomicLong cleanedBytes = new AtomicLong(0L);

    public static void disablePredownload() {
        LoggerProvider.getInstance().log("CIPSStrategy", "disablePredownload 存储治理总开关关闭，不控制预下载");
    }

    /**
     * True only when the cached flag is already true: with a null context, getLowFreqStorageFlag
     * returns 0 while nothing is cached.
     */
    public static boolean isSensitiveEnabled() {
        return getLowFreqStorageFlag(null) == 1;
    }

    public static boolean isCleanEnabled() {
        return false;
    }

    /**
     * Labels 2 and 3 route every key to one shared name, e.g. label 3 gives
     * "StorageSensitive_Clean_3" whatever the key; other labels, including the default 0, pass the
     * key's string form to ModuleResolver.getDirectory.
     */
    public static String sensitiveKey(Object key) {
        long sensitiveLabel = getSensitiveLabel();
        if (sensitiveLabel == 2 || sensitiveLabel == 3) {
            LoggerProvider.getInstance().log("CIPSStrategy", "AutoCleanABTestKeyForFramework 存储框架", key,
                    "命中存储敏感实验策略");
            return "StorageSensitive_Clean_" + sensitiveLabel;
        }
        return ModuleResolver.getDirectory(String.valueOf(key));
    }

    /**
     * Measured on the partition holding Environment.getDataDirectory(), the same one
     * getTotalStorage uses, so the two can be compared in getLowFreqStorageFlag.
     */
    public static long getFreeStorage() {
        return FileUtils.getAvailableSize(new StatFs(Environment.getDataDirectory().getPath()));
    }

    public static long getTotalStorage() {
        return FileUtils.getTotalSize(new StatFs(Environment.getDataDirectory().getPath()));
    }

    /**
     * The listener is called first, with 0, before the metrics are written; afterwards
     * getLastDateCleanInfo returns this time with size 0.
     */
    public static void triggerActiveClean(CleanListener cleanlistener) {
        cleanlistener.onCleanFinished(0L);
        CIPStorageCenter metrics = CIPStorageCenter.instance(null, "mtplatform_cipsMetrics");
        metrics.setLong("lastCleanTime", System.currentTimeMillis());
        metrics.setLong("lastCleanSize", 0L);
        LoggerProvider.getInstance().log("CIPSStrategy", "onActiveCleanTriggered cleanTotalSize:", 0L);
    }

    public interface CleanListener {
        void onCleanFinished(long cleanTotalSize);
    }

    public interface OneTouchCleanSizeCallback {
        void onResult(long size);
    }

    /** Bytes of the app's data directory: files, databases, preferences and cache. */
    public static long getAppSize() {
        return DigestUtil.getSize(new File(CipConfig.requireContext(null).getApplicationInfo().dataDir));
    }

    /** Bytes of the app's cache directories, internal and external. */
    public static long getAppCacheSize() {
        Context context = CipConfig.requireContext(null);
        return DigestUtil.getSize(context.getCacheDir()) + DigestUtil.getSize(context.getExternalCacheDir());
    }

    /** The user's auto-clean switch, off until set. */
    public static boolean isAutoCleanEnabled() {
        return CIPStorageCenter.instance(null, "mtplatform_cipsMetrics").getBoolean("autoCleanEnabled", false);
    }

    public static void setAutoCleanEnabled(boolean enabled) {
        CIPStorageCenter.instance(null, "mtplatform_cipsMetrics").setBoolean("autoCleanEnabled", enabled);
    }

    /** The last active clean ("time" in ms, "size" in bytes), or null before the first one. */
    public static Map<String, Long> getLastDateCleanInfo() {
        CIPStorageCenter metrics = CIPStorageCenter.instance(null, "mtplatform_cipsMetrics");
        long time = metrics.getLong("lastCleanTime", -1L);
        if (time < 0) {
            return null;
        }
        Map<String, Long> info = new HashMap<>();
        info.put("time", time);
        info.put("size", metrics.getLong("lastCleanSize", 0L));
        return info;
    }

    /** What an active clean would remove now: nothing, as triggerActiveClean removes no files. */
    public static void getOneTouchCleanSize(OneTouchCleanSizeCallback callback) {
        callback.onResult(0L);
    }

    /**
     * Compares whole days counted from the epoch in UTC, not local calendar days: 86400000 ms is
     * one day, so 86399999 and 86400000 fall on different days though only 1 ms apart.
     */
    private static boolean isSameDay(long timestamp1, long timestamp2) {
        long days1 = timestamp1 / 86400000;
        long days2 = timestamp2 / 86400000;
        return days1 == days2;
    }

    /**
     * Returns 1 when the flag is true, otherwise getDefaultFlag() (0). A cached value wins; with
     * no cache and no context it returns 0 and caches nothing. Otherwise a value stored today is
     * reused, missing frequency data gives 0 uncached, and a fresh result is computed, cached and
     * stored with the current time.
     */
    public static int getLowFreqStorageFlag(Context context) {
        Context applicationContext = context == null ? null : context.getApplicationContext();
        if (lowFreqStorageFlag == null) {
            if (applicationContext == null) {
                return getDefaultFlag();
            }
            CIPStorageCenter instance = CIPStorageCenter.instance(null, "mtplatform_cipsMetrics");
            long currentTimeMillis = System.currentTimeMillis();
            // A value stored today is reused as is
            if (isSameDay(currentTimeMillis, instance.getLong("isLowFreqAndStorage_timestamp", 0L))) {
                // A stored false also fills the cache, so no recompute happens for the rest of
                // this class's lifetime in the process.
                boolean storedFlag = instance.getBoolean("isLowFreqAndStorage", false);
                lowFreqStorageFlag = Boolean.valueOf(storedFlag);
                return storedFlag ? 1 : getDefaultFlag();
            }
            // Without frequency_timestamp the inputs below are absent; returns 0 without caching,
            // so the next call tries again.
            if (instance.getLong("frequency_timestamp", -1L) == -1) {
                return getDefaultFlag();
            }
            int integer = instance.getInteger("active_days", -1);
            int minActiveDays = 5;
            // Only a known active_days below 5 together with at least 30 days since first use
            // reaches the storage test; e.g. 3 active days and 40 days qualifies, while 3 days and
            // 20 days gives false. A missing days_since_first_use reads as -1 and also gives
            // false.
            if (integer < 0 || integer >= minActiveDays || instance.getLong("days_since_first_use", -1L) < 30) {
                lowFreqStorageFlag = Boolean.FALSE;
            }
            if (lowFreqStorageFlag == null) {
                // True when free space is below 12% of total: on a 64 GB partition the line is
                // 7.68 GB, so 5 GB free gives true and 10 GB free gives false.
                double lowFreeStorageFlag = 0.12d;
                lowFreqStorageFlag = Boolean.valueOf(getFreeStorage() < getTotalStorage() * lowFreeStorageFlag);
            }
            boolean booleanValue = lowFreqStorageFlag.booleanValue();
            // Persisted with the current time so later calls on the same UTC day take the early
            // path above.
            instance.setLong("isLowFreqAndStorage_timestamp", currentTimeMillis);
            instance.setBoolean("isLowFreqAndStorage", booleanValue);
        }
        return lowFreqStorageFlag.booleanValue() ? 1 : getDefaultFlag();
    }

    public static int getDefaultFlag() {
        return 0;
    }

    /**
     * Loaded from storage with default 0; a negative stored value keeps the field below zero, so
     * storage is read again on each call.
     */
    public static int getSensitiveLabel() {
        if (sensitiveLabel < 0) {
            sensitiveLabel = CIPStorageCenter.instance(null, "mtplatform_cipsMetrics").getInteger("storageSensitiveLabel", 0);
        }
        return sensitiveLabel;
    }

    public static void registerEntryListener(EntryListener paramEntryListener)
    {
        entryListeners.put(String.valueOf(1), paramEntryListener);
    }

    /**
     * The framework id goes through sensitiveKey as its decimal string, e.g. 4 becomes "4".
     */
    public static String frameworkKey(@CIPSFramework int paramInt)
    {
        return sensitiveKey(String.valueOf(paramInt));
    }

    public static void touchDefaultKey()
    {
        String.valueOf(1);
    }

    public static void touchKeyFor(@CIPSFramework int paramInt)
    {
        String.valueOf(paramInt);
    }

    /**
     * Passes a null context, so it gives 1 only from a cached true and 0 otherwise.
     */
    public static int readLowFreqFlag()
    {
        return getLowFreqStorageFlag(null);
    }

    /**
     * Every caller gets DEFAULT_CONFIG (maxSize 10240, duration 365, strategy 4) whatever the key;
     * the key only updates lruConfigKey.
     */
    private static LruConfig applyLruConfig(String paramString)
    {
        if (TextUtils.isEmpty(lruConfigKey)) {
            LoggerProvider.getInstance().log("CIPSStrategy", "getLRUConfig 存储治理总开关未开启，返回默认最大配置");
        }
        lruConfigKey = paramString;
        return LruConfig.LruPresets.DEFAULT_CONFIG;
    }

    /**
     * The context is not used; key "3" is recorded.
     */
    public static LruConfig useDefaultLruConfig(Context paramContext)
    {
        return applyLruConfig(String.valueOf(3));
    }

    public static LruConfig useLruConfig(String paramString)
    {
        return applyLruConfig(paramString);
    }

    public static LruConfig useLruConfigById(@CIPSFramework int paramInt)
    {
        return applyLruConfig(String.valueOf(paramInt));
    }

    /**
     * Holds LRU limits: maxSize, duration, an optional whitelist, and a strategy code that starts
     * at 4 and is changed only by the one-argument constructor.
     */
    public static final class LruConfig
    {
        public int strategy = 4;
        public int maxSize;
        public int duration;
        public List<String> whitelist;

        /**
         * Sets maxSize 10240, duration to the argument and no whitelist. The comparisons are
         * between fixed strings and "duration_lru" equals itself, so the second branch is taken
         * and strategy becomes 5; e.g. new LruConfig(7) is maxSize 10240, duration 7, strategy 5.
         */
        public LruConfig(int paramInt)
        {
            this(10240, paramInt, null);
            if (TextUtils.equals("max_size_lru", "duration_lru")) {
                this.strategy = 4;
            } else if (TextUtils.equals("duration_lru", "duration_lru")) {
                this.strategy = 5;
            } else if (TextUtils.equals("duration_size_lru", "duration_lru")) {
                this.strategy = 6;
            } else {
                this.strategy = com.facebook.newarch.react.uimanager.drawable.d_2.g("duration_lru", this.strategy);
            }
        }

        /**
         * Leaves whitelist null and strategy at 4.
         */
        public LruConfig(int paramInt1, int paramInt2)
        {
            this.maxSize = paramInt1;
            this.duration = paramInt2;
        }

        public LruConfig(int paramInt1, int paramInt2, List<String> paramList)
        {
            this.maxSize = paramInt1;
            this.duration = paramInt2;
            this.whitelist = paramList;
        }

        /**
         * Prints all four fields, e.g. DEFAULT_CONFIG gives
         * "maxSize:10240,duration:365,strategy:4,whitelist:null".
         */
        @Override
        public final String toString()
        {
            return "maxSize:" + this.maxSize + ",duration:" + this.duration + ",strategy:" + this.strategy + ",whitelist:" + this.whitelist;
        }

        /**
         * Fixed preset tables: each framework has an array of exactly four configs, and
         * CONFIGS_BY_KEY finds an array by numeric id or by name.
         */
        static final class LruPresets {
            static final LruConfig DEFAULT_CONFIG = new LruConfig(10240, 365);
            /**
             * One shared instance, reused as the last entry of the MRN, MMP and MSC arrays, so
             * changing its fields changes all three.
             */
            static final LruConfig EMPTY_CONFIG = new LruConfig(0, 0);
            static final LruConfig[] MRN_CONFIGS;
            static final LruConfig[] MMP_CONFIGS;
            static final LruConfig[] MSC_CONFIGS;
            static final List<String> TITANS_WHITELIST;
            static final LruConfig[] KNB_CONFIGS;
            static final LruConfig[] MACH_CONFIGS;
            static final LruConfig[] MGC_CONFIGS;
            static final LruConfig[] MAP_CONFIGS;
            static final LruConfig[] VIDEO_CONFIGS;
            static final LruConfig[] GUNDAM_CONFIGS;
            private static final Map<String, LruConfig[]> CONFIGS_BY_KEY;

            static {
                MRN_CONFIGS = new LruConfig[]{new LruConfig(150, 3), new LruConfig(0, 1),
                        new LruConfig(75, 3), EMPTY_CONFIG};
                MMP_CONFIGS = new LruConfig[]{new LruConfig(70, 0), new LruConfig(20, 0),
                        new LruConfig(35, 0), EMPTY_CONFIG};
                MSC_CONFIGS = new LruConfig[]{new LruConfig(80, 0), new LruConfig(20, 0),
                        new LruConfig(40, 0), EMPTY_CONFIG};
                // Arrays.asList gives a fixed-size list, and this same list object is shared by
                // all four KNB configs.
                TITANS_WHITELIST = Arrays.asList(
                        "titansx_46c2390461a417a1798f0087e9e521ff",
                        "titansx_67e996c17b316828199b9e5abdb8d6de",
                        "titansx_f294b5544bc80b4144b2b3d6bab7a9a1");
                KNB_CONFIGS = new LruConfig[]{
                        new LruConfig(90, 0, TITANS_WHITELIST), new LruConfig(20, 0, TITANS_WHITELIST),
                        new LruConfig(45, 0, TITANS_WHITELIST), new LruConfig(0, 0, TITANS_WHITELIST)};
                MACH_CONFIGS = new LruConfig[]{
                        new LruConfig(100, 0), new LruConfig(70, 0), new LruConfig(70, 0),
                        new LruConfig(70, 0)};
                // Uses the one-argument constructor, so these have maxSize 10240, durations 7, 1,
                // 3 and 1, and strategy 5, unlike the two-argument presets.
                MGC_CONFIGS = new LruConfig[]{
                        new LruConfig(7), new LruConfig(1),
                        new LruConfig(3), new LruConfig(1)};
                MAP_CONFIGS = new LruConfig[]{
                        new LruConfig(40, 0), new LruConfig(30, 0),
                        new LruConfig(40, 0), new LruConfig(30, 0)};
                // Same form as MGC: maxSize 10240, strategy 5, durations 30, 5, 8 and 5.
                VIDEO_CONFIGS = new LruConfig[]{
                        new LruConfig(30), new LruConfig(5),
                        new LruConfig(8), new LruConfig(5)};
                GUNDAM_CONFIGS = new LruConfig[]{
                        new LruConfig(20, 0), new LruConfig(10, 0),
                        new LruConfig(10, 0), new LruConfig(10, 0)};
                // Numeric ids and names point at the same arrays, e.g. "1" and "mrn" both give
                // MRN_CONFIGS, and "4", "KNB" and "titansx" all give KNB_CONFIGS; map, video and
                // gundam have names only. Lookups are case-sensitive.
                CONFIGS_BY_KEY = new HashMap<String, LruConfig[]>() {{
                    put(String.valueOf(1), MRN_CONFIGS);
                    put("mrn", MRN_CONFIGS);
                    put(String.valueOf(2), MMP_CONFIGS);
                    put("mmp", MMP_CONFIGS);
                    put(String.valueOf(3), MSC_CONFIGS);
                    put("msc", MSC_CONFIGS);
                    put(String.valueOf(4), KNB_CONFIGS);
                    put("KNB", KNB_CONFIGS);
                    put("titansx", KNB_CONFIGS);
                    put(String.valueOf(6), MACH_CONFIGS);
                    put("mach", MACH_CONFIGS);
                    put(String.valueOf(5), MGC_CONFIGS);
                    put("mgc", MGC_CONFIGS);
                    put("map", MAP_CONFIGS);
                    put("video", VIDEO_CONFIGS);
                    put("gundam", GUNDAM_CONFIGS);
                }};
            }

        }
    }

    public interface EntryListener
    {}
}
