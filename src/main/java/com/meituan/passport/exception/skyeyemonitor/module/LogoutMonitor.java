/*
 * Reports logouts under the passport_logout module. reportPositiveLogout sends a plain Skyeye
 * event with no params. reportNegativeLogout sends an error report carrying the caller's raw map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;

public class LogoutMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "passport_logout";
    }

    public static void reportNegativeLogout(HashMap paramMap) {
        ExceptionReporter.reportError(getBusiness(), getName(), "passport_logout_abnormal", "被动退登", paramMap);
    }

    public static void reportPositiveLogout() {
        Skyeye.reportEvent(getBusiness(), getName(), "passport_logout_normal", null);
    }

}
