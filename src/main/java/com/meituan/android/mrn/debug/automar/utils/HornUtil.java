/*
 * Helpers shared by the Automator Horn services. backupOriginalConfig copies the current Horn
 * cache content for a type into MRN CIP storage under ORIGINAL_HORN_CONFIG_PREFIX plus the type.
 * updateCacheHornConfig pushes new content through HornTestAuto and reads the cache back. getCIP
 * returns the storage that MRNRestoreHornService scans for those backups.
 */
package com.meituan.android.mrn.debug.automar.utils;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn2.HornTestAuto;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

public class HornUtil {
    private static final String TAG = "MRNHornUtil";

    // SharedPreferences存储key前缀
    public static final String ORIGINAL_HORN_CONFIG_PREFIX = "mrn_original_horn_config_";

    /**
     * Writes nothing when the cached content is null or empty, so types with no cached config get
     * no backup key.
     */
    public static void backupOriginalConfig(String type) {
        String originalContent = Horn.accessCache(type);
        FLog.c(TAG, "originalContent: " + originalContent);
        if (originalContent != null && !originalContent.isEmpty()) {
            String key = ORIGINAL_HORN_CONFIG_PREFIX + type;
            // An existing backup is never overwritten, so repeated calls keep the first recorded
            // content for a type.
            if (!getCIP().isExist(key)) {
                boolean result = getCIP().setString(key, originalContent);
                FLog.c(TAG, "Backed up original horn config for type: " + type + ", success: " + result);

                // 验证存储是否成功
                String storedValue = getCIP().getString(key, "");
                FLog.c(TAG, "Verified backup for " + type + ": " + storedValue);
            } else {
                FLog.c(TAG, "Config already backed up for type: " + type);
            }
        } else {
            FLog.c(TAG, "No original content to backup for type: " + type);
        }
    }

    /**
     * 更新 horn 配置
     *
     * @param type          配置类型
     * @param configContent 配置内容
     * @return 更新后的 horn 配置内容
     */
    public static String updateCacheHornConfig(String type, String configContent) {
        // An empty or null type returns the literal text "type is null" rather than config
        // content, and HornTestAuto is not called.
        if (TextUtils.isEmpty(type)) {
            return "type is null";
        }
        // Every Throwable is caught and logged, so the method never throws; on failure it returns
        // "".
        try {
            HornTestAuto.updateLocalConfig(type, configContent);
            // The return value is the cache content read back after the update, not the
            // configContent argument.
            String hornConfig = Horn.accessCache(type);
            FLog.n(TAG, "horn 配置更新结果: " + hornConfig);
            return hornConfig;
        } catch (Throwable throwable) {
            FLog.h(TAG, "Error updateCacheHornConfig: " + type, throwable);
        }
        return "";
    }

    public static CIPStorageCenter getCIP() {
        return MRNCIPStorageCenter.getMRNCIPStorageCenter(AppContextGetter.getContext());
    }
}
