/*
 * Reports two kinds of SMS-code login error to ExceptionReporter: a risk refusal and a user-centre
 * error. Both go under business "biz_passport" and module "passport_dynamic_login", each with its
 * own event key, a fixed description and the caller's parameter map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.Map;

/**
 * Monitors the SMS-code login: risk refusals and user-centre errors.
 */
public class DynamicLoginMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "passport_dynamic_login";
    }

    /**
     * The map is handed to the reporter as given.
     */
    public static void riskReject(Map<String, Object> paramMap) {
        ExceptionReporter.reportError(getBusiness(), getName(), "passport_dynamic_login_risk_reject", "短信登录风控拒绝", paramMap);
    }

    public static void userCenterException(Map<String, Object> paramMap) {
        ExceptionReporter.reportError(getBusiness(), getName(), "passport_dynamic_login_user_center", "短信登录用户中心异常", paramMap);
    }
}
