/*
 * Handles the Automator "MRNNative.restoreMockHorn" request synchronously by undoing Horn config
 * backups. restoreAllHornConfigs scans the shared MRN CIP storage from HornUtil.getCIP for keys
 * that start with HornUtil.ORIGINAL_HORN_CONFIG_PREFIX, the same keys
 * HornUtil.backupOriginalConfig writes. For each one it writes the saved content back through
 * HornUtil.updateCacheHornConfig, turns off HornTestAuto local config for that type, and deletes
 * the backup. The success response goes out through MRNAutomatorUtils.customSendMessage.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.facebook.common.logging.FLog;
import com.meituan.android.common.horn2.HornTestAuto;
import com.meituan.android.mrn.debug.automar.builder.AutomatorResponseBuilder;
import com.meituan.android.mrn.debug.automar.utils.HornUtil;
import com.meituan.android.mrn.debug.automar.utils.MRNAutomatorUtils;
import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

import java.util.Map;

public class MRNRestoreHornService implements IAutomatorService {
    public static final String TAG = "MRNRestoreHornService";

    @Override
    public String methodName() {
        return "MRNNative.restoreMockHorn";
    }

    @Override
    public String sourceFrom() {
        return "MRN";
    }

    public void handleMessageInternal(AutomatorRequest request) {
        ResponseSender.handleMessageInternal(this, request);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public AutomatorResponse handleMessage(AutomatorRequest request) {
        // A null request gets a null response, and nothing is restored; customSendMessage drops a
        // null response.
        if (request == null) {
            return null;
        }
        // Any exception from the restore pass is only logged, so the success message is returned
        // even if the pass stops partway.
        try {
            restoreAllHornConfigs();
        } catch (Exception e) {
            FLog.h(TAG, "Error restoring horn configs", e);
        }
        // 创建一个成功的响应
        return AutomatorResponseBuilder.newBuilder()
                .setId(null)
                .setSuccessMsg("restoreMockHorn success")
                .build();
    }

    @Override
    public void sendResponseMessage(AutomatorResponse response) {
        MRNAutomatorUtils.customSendMessage(response);
    }

    // 恢复所有被修改过的horn配置到原始状态
    public void restoreAllHornConfigs() {
        // hasBackups only chooses the "no backups" log line. restoredCount counts the types whose
        // restore steps all finished without throwing.
        boolean hasBackups = false;
        int restoredCount = 0;

        // 直接遍历存储的备份配置
        Map<String, ?> allPrefs = HornUtil.getCIP().getAll();
        FLog.c(TAG, "All prefs keys: " + allPrefs.keySet());
        // Empty storage returns early, so the summary log below is not written.
        if (allPrefs.isEmpty()) {
            FLog.c(TAG, "No preferences found in SharedPreferences");
            return;
        }
        for (String key : allPrefs.keySet()) {
            FLog.c(TAG, "Checking key: " + key);
            if (key.startsWith(HornUtil.ORIGINAL_HORN_CONFIG_PREFIX)) {
                hasBackups = true;
                // The type is the key with the prefix cut off, e.g. "mrn_original_horn_config_foo"
                // gives "foo".
                String type = key.substring(HornUtil.ORIGINAL_HORN_CONFIG_PREFIX.length());
                String originalContent = HornUtil.getCIP().getString(key, null);
                FLog.c(TAG, "Found backup for " + type + ", content: " + originalContent);
                if (originalContent != null) {
                    // The order is write back, then leave local config mode, then delete the
                    // backup. If useLocalConfig throws, remove is never reached and the backup
                    // stays for a later call. updateCacheHornConfig catches its own errors, so it
                    // does not stop this sequence.
                    try {
                        // 恢复原始配置
                        HornUtil.updateCacheHornConfig(type, originalContent);
                        // 关闭本地配置模式
                        HornTestAuto.useLocalConfig(type, false);

                        // 移除备份
                        boolean removeResult = HornUtil.getCIP().remove(key);
                        FLog.c(TAG, "Removed backup for " + type + ": " + removeResult);

                        restoredCount++;
                        FLog.c(TAG, "Restored original horn config for type: " + type);
                    } catch (Exception e) {
                        FLog.h(TAG, "Error restoring config for " + type, e);
                    }
                } else {
                    // Reached when getString falls back to its null default for this key.
                    FLog.c(TAG, "No backup content found for " + type);
                }
            }
        }

        if (!hasBackups) {
            FLog.c(TAG, "No horn config backups found in SharedPreferences");
        }

        FLog.c(TAG, "Restored all horn configs: " + restoredCount + " configs");
    }
}
