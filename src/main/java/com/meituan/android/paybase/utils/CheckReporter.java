/*
 * Hands check reports and check results to the ModuleCallback service registered under
 * "check_report". When no service is found, or the first one is null, both methods do nothing.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.moduleinterface.ModuleCallback;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;

/**
 *
 * 检查上报类，转交给 "check_report" 服务的第一个实现
 *
 */
public final class CheckReporter {

    /**
     * Loaded once when the class initializes; services registered later are not seen.
     */
    private static final List<ModuleCallback> checkReporters = ServiceLoader.loadServices(ModuleCallback.class, "check_report");

    public static void reportCheck(String checkTag, Map<String, Object> values) {
        if (!CollectionUtils.isCollectionEmpty(checkReporters)) {
            // Only the first loaded implementation receives reports; any others are ignored.
            ModuleCallback reporter = checkReporters.get(0);
            if (reporter != null) {
                reporter.reportCheck(checkTag, values);
            }
        }
    }

    public static void reportCheckResult(ModuleCallback.SceneType sceneType,
                                         String checkTag,
                                         String result,
                                         Map<String, Object> values) {
        if (!CollectionUtils.isCollectionEmpty(checkReporters)) {
            ModuleCallback reporter = checkReporters.get(0);
            if (reporter != null) {
                reporter.reportCheckResult(sceneType, checkTag, result, values);
            }
        }
    }

}
