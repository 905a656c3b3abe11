/*
 * Reports the fetch of the login page's promotion image. A success goes to Skyeye.reportEvent as a
 * plain event, and a failure goes to ExceptionReporter as an error. Both are filed under business
 * "biz_passport" and module "passport_mop".
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

/**
 * Monitors the promotion image of the login page.
 */
public class MopOperatorMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "passport_mop";
    }

    /**
     * A success is an event, not an error, so it carries no description text.
     */
    public static void getMopSuccess(Map<String, Object> paramMap) {
        Skyeye.reportEvent(getBusiness(), getName(), "passport_mop_success", paramMap);
    }

    public static void getMopFailed(Map<String, Object> paramMap) {
        ExceptionReporter.reportError(getBusiness(), getName(), "passport_mop_failed", "获取运营图失败", paramMap);
    }
}
