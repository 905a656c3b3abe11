/*
 * Sends one of two fixed outer_request reports with no extra data. reportError logs an error of
 * type normal_login_init with an empty message, and reportSuccess logs the event
 * normal_login_not_init.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

public class OuterRequestMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "outer_request";
    }

    public static void reportError() {
        ExceptionReporter.reportError(getBusiness(), getName(), "normal_login_init", "", null);
    }

    public static void reportSuccess() {
        Skyeye.reportEvent(getBusiness(), getName(), "normal_login_not_init", null);
    }
}
