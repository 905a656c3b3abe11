/*
 * Turns login error codes 401 to 405 into one error report each, under the login_error module.
 * Both the action and the description are built from the code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.Map;

/**
 * Skyeye 指标
 */
public class LoginErrorMonitor {

    public static void reportCode40X(int errCode, Map<String, Object> paramMap) {
        // Each listed code has its own action; for example, 403 becomes login_error_403 with the
        // description "403". Any other code, such as 400 or 500, matches no case, so nothing is
        // reported and paramMap goes unused.
        switch (errCode) {
            case 401:
                ExceptionReporter.reportError(getBusiness(), getName(), "login_error_401", "401", paramMap);
                break;
            case 402:
                ExceptionReporter.reportError(getBusiness(), getName(), "login_error_402", "402", paramMap);
                break;
            case 403:
                ExceptionReporter.reportError(getBusiness(), getName(), "login_error_403", "403", paramMap);
                break;
            case 404:
                ExceptionReporter.reportError(getBusiness(), getName(), "login_error_404", "404", paramMap);
                break;
            case 405:
                ExceptionReporter.reportError(getBusiness(), getName(), "login_error_405", "405", paramMap);
                break;
        }
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "login_error";
    }
}
