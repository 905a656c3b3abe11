/*
 * Holds the data-prefetch switches for the current app, parsed from a Horn payload into the shared
 * configData field. The Horn key is the fixed prefix plus the app name. The constructor applies
 * the cached payload first and then registers for later updates. Each getter reads configData and
 * falls back to a hard-coded default when nothing was parsed or a list is absent.
 * isPageInWhiteList also combines a bundle blacklist with a scan of the bundle directory for
 * prefetch and standard-container JSON files.
 */
package com.meituan.android.mrn.config.horn;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.facebook.common.logging.FLog;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.container.MRNStandardContainerManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.dio.easy.DioFile;

import java.util.Collections;
import java.util.List;

public class MRNDataPrefetchConfig {

    private static final String TAG = "MRNDataPrefetchConfig";

    private static final String HORN_KEY_PREFIX = "mrn_data_prefetch_config_android_";

    /**
     * Created when the class loads, so the first access to the class reads the Horn cache and
     * registers the callback.
     */
    public static MRNDataPrefetchConfig INSTANCE = new MRNDataPrefetchConfig();

    /**
     * Null until a non-empty payload parses, and every getter checks for null first. A failed
     * parse is logged and leaves any earlier value in place.
     */
    protected ConfigData configData;

    private MRNDataPrefetchConfig() {
        String hornKey = HORN_KEY_PREFIX + AppProvider.instance().getAppName();
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean isInit, String s) {
                // Only calls with isInit true replace configData; calls with false are ignored,
                // and a blank payload never overwrites an existing value.
                if (isInit && !TextUtils.isEmpty(s)) {
                    try {
                        configData = ConversionUtil.getGson().fromJson(s, ConfigData.class);
                    } catch (Throwable e) {
                        FLog.h(TAG, String.format("Failed to parse horn data with key %s", HORN_KEY_PREFIX), e);
                    }
                }
            }
        };
        try {
            // The cached payload goes through the same callback before registering, so getters see
            // it as soon as the constructor returns. If this throws, the error is logged and
            // registration still happens.
            hornCallback.onChanged(true, Horn.accessCache(hornKey));
        } catch (Throwable e) {
            FLog.h(TAG, String.format("Horn access %s failed", HORN_KEY_PREFIX), e);
        }
        Horn.register(hornKey, hornCallback);
    }

    /**
     * The body is empty, but calling it needs INSTANCE, so by then the class has loaded and the
     * constructor has run.
     */
    public void init() {
    }

    /**
     * Unlike the plain flags further down, this getter and its MSI and GC siblings return true
     * when no config was parsed.
     */
    public boolean enableHandlerJSExecute() {
        return configData != null ? configData.enableHandlerJSExecute : true;
    }

    public boolean enableHandlerMSIExecute() {
        return configData != null ? configData.enableHandlerMSIExecute : true;
    }

    /**
     * A rate of 0 (the int default when the key is missing) or a negative one gives 10; a
     * configured 50 gives 50.
     */
    public int getSampleRate() {
        if (configData != null && configData.dataPrefetchSampleRate > 0) {
            return configData.dataPrefetchSampleRate;
        }
        return 10;
    }

    /**
     * "__ALL__" is checked before the emptiness test, so it enables the feature for every key,
     * even a null or empty one. Otherwise the key must appear verbatim in the list.
     */
    public boolean enableChangeParamType(String businessKey) {
        if (configData == null || configData.enableChangeParamTypeList == null) {
            return false;
        }
        if (configData.enableChangeParamTypeList.contains("__ALL__")) {
            return true;
        }
        if (TextUtils.isEmpty(businessKey)) {
            return false;
        }
        return configData.enableChangeParamTypeList.contains(businessKey);
    }


    /**
     * Same lookup rules as enableChangeParamType, applied to its own list.
     */
    public boolean enableExecuteJSForBinary(String businessKey) {
        if (configData == null || configData.enableExecuteJSForBinaryList == null) {
            return false;
        }
        if (configData.enableExecuteJSForBinaryList.contains("__ALL__")) {
            return true;
        }
        if (TextUtils.isEmpty(businessKey)) {
            return false;
        }
        return configData.enableExecuteJSForBinaryList.contains(businessKey);
    }

    public boolean enableGCCallMRNPrefetch() {
        return configData != null ? configData.enableGCCallMRNPrefetch : true;
    }

    /**
     * Unlike the two lookups above, an empty type returns false even when the list holds
     * "__ALL__".
     */
    public boolean enableTaskQueueOpt(String type) {
        if (TextUtils.isEmpty(type) || configData == null || configData.enableTaskQueueOptList == null) {
            return false;
        }
        if (configData.enableTaskQueueOptList.contains("__ALL__")) {
            return true;
        }
        return configData.enableTaskQueueOptList.contains(type);
    }

    /**
     * This and the following plain flags return false when configData is null.
     */
    public boolean enableFixDouble2Long() {
        return configData != null && configData.enableFixDouble2Long;
    }

    public boolean enablePrefetchOnRoute() {
        return configData != null && configData.enablePrefetchOnRoute;
    }

    public boolean isForceUpdateTopActivity() {
        return configData != null && configData.forceUpdateTopActivity;
    }

    public boolean rollbackMRNBridgeCallGC() {
        return configData != null && configData.rollbackMRNBridgeCallGC;
    }

    /**
     * ConfigData defaults this to true, yet the getter gives false when configData is null. The
     * same holds for enablePrefetchDebugIterative and the JNI, app-context and activity fixes.
     */
    public boolean enableMetricDimensionRename() {
        return configData != null && configData.enableMetricDimensionRename;
    }

    public boolean enablePrefetchDebugIterative() {
        return configData != null && configData.enablePrefetchDebugIterative;
    }

    public boolean enablePlatformFetchBridgeType() {
        return configData != null && configData.enablePlatformFetchBridgeType;
    }

    public boolean enablePrefetchAddWindowAndDeviceLevel() {
        return configData != null && configData.enablePrefetchAddWindowAndDeviceLevel;
    }

    public boolean fallbackGCVersionAPI() {
        return configData != null && configData.fallbackGCVersionAPI;
    }

    /**
     * Image prefetch defaults to on. It is off for all bundles when enableImagePrefetch is false,
     * and otherwise only for a non-empty key listed in imageBlackBundleList.
     */
    public boolean isImagePrefetchEnable(String businessKey) {
        if (configData == null) {
            return true;
        }
        if (!configData.enableImagePrefetch) {
            return false;
        }
        if (configData.imageBlackBundleList == null) {
            return true;
        }
        if (TextUtils.isEmpty(businessKey)) {
            return true;
        }
        return !configData.imageBlackBundleList.contains(businessKey);
    }

    public boolean enableFixMSIArgsNull() {
        return configData != null && configData.enableFixMSIArgsNull;
    }

    public boolean enableFixJNICrash() {
        return configData != null && configData.enableFixJNICrash;
    }

    public boolean enableFixAppContextNull() {
        return configData != null && configData.enableFixAppContextNull;
    }

    public boolean enableFixActivityNotExist() {
        return configData != null && configData.enableFixActivityNotExist;
    }

    /**
     * A null bundle gives false. The wildcard here is "_ALL_" with single underscores, matched
     * exactly as written.
     */
    public boolean isPageInWhiteList(MRNBundle bundle, String pageName) {
        if (bundle == null) {
            return false;
        }
        List<String> dataPrefetchBlackBundleList = Collections.emptyList();
        if (configData != null && configData.dataPrefetchBlackBundleList != null) {
            dataPrefetchBlackBundleList = configData.dataPrefetchBlackBundleList;
        }
        if (dataPrefetchBlackBundleList.contains("_ALL_")) {
            return false;
        }
        if (!TextUtils.isEmpty(bundle.name) && dataPrefetchBlackBundleList.contains(bundle.name)) {
            return false;
        }

        // The time spent listing the bundle directory is logged once the scan finishes.
        long start = System.currentTimeMillis();
        // 遍历 bundle 目录，查找预取配置文件和标准容器配置文件
        DioFile dirFile = new DioFile(bundle.getBundlePath());
        DioFile[] files = dirFile.listFiles();
        boolean prefetchExists = false;
        boolean standardFileExists = false;
        // Only .json files count: a name starting with mrn_prefetch_ marks a prefetch config, and
        // one starting with pn_ marks a standard-container config. The loop stops as soon as both
        // kinds are seen.
        for (DioFile f : files) {
            if (f.isFile() && f.getName().endsWith(".json")) {
                if (f.getName().startsWith("mrn_prefetch_")) {
                    prefetchExists = true;
                }
                if (f.getName().startsWith("pn_")) {
                    standardFileExists = true;
                }
                if (prefetchExists && standardFileExists) {
                    break;
                }
            }
        }
        FLog.n("MRNPrefetch", "遍历dio耗时" + (System.currentTimeMillis() - start));
        // A bundle holding only mrn_prefetch_home.json returns true. If pn_home.json is also
        // present, the result depends on the bundle being standard and the standard container
        // accepting the page. With no mrn_prefetch_ file the result is false.
        if (!prefetchExists) {
            return false;
        }
        if (!standardFileExists) {
            return true;
        }
        return (bundle.isStandard) && MRNStandardContainerManager.canUseStandardContainer(bundle.name, pageName);
    }


    @Keep
    static class ConfigData {

        boolean enableImagePrefetch = true;
        List<String> imageBlackBundleList;

        boolean enableHandlerJSExecute = true;

        boolean enableHandlerMSIExecute = true;

        /**
         * If this is zero or negative, getSampleRate falls back to 10.
         */
        int dataPrefetchSampleRate;


        List<String> enableChangeParamTypeList;

        List<String> enableExecuteJSForBinaryList;

        List<String> enableTaskQueueOptList;

        boolean enableGCCallMRNPrefetch = true;

        boolean rollbackMRNBridgeCallGC = false;

        boolean fallbackGCVersionAPI;

        boolean enableFixDouble2Long = false;

        boolean enablePrefetchOnRoute = false;

        boolean forceUpdateTopActivity = false;

        boolean enableMetricDimensionRename = true;

        boolean enablePrefetchDebugIterative = true;

        boolean enablePlatformFetchBridgeType = false;

        boolean enablePrefetchAddWindowAndDeviceLevel = false;

        boolean rollbackMsiApiGetActivity;

        boolean enableFixMSIArgsNull = false;

        boolean enableFixJNICrash = true;

        boolean enableFixAppContextNull = true;

        boolean enableFixActivityNotExist = true;
        /**
         * A bundle name listed here, or "_ALL_", makes isPageInWhiteList return false before any
         * directory scan.
         */
        List<String> dataPrefetchBlackBundleList;
    }

    /**
     * A plain flag, false when no config was parsed.
     */
    public boolean rollbackMsiApiGetActivity() {
        return configData!=null && configData.rollbackMsiApiGetActivity;
    }
}
