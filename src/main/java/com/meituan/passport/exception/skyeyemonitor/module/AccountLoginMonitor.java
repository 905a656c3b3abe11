/*
 * Reports password login outcomes to Skyeye under the account_login module of the passport
 * business. Success goes straight to Skyeye.reportEvent. Each failure kind goes through
 * ExceptionReporter.reportError with its own type string and description, so failures also reach
 * Babel and Logan. For failures given an ApiException, its code, message and type are copied into
 * a new map, and a null exception sends no report at all.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginMonitor {

    /**
     * The caller's map is passed through unchanged, so ExceptionReporter may add
     * is_recommend_login to it.
     */
    public static void userCenterException(Map<String, Object> params) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "account_login_passport_exception",
                "后台返回错误",
                params
        );
    }

    public static void riskReject(Map<String, Object> params) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "account_login_risk_rejection",
                "风控拒绝",
                params
        );
    }

    /**
     * A null exception returns before any report, unlike ChangeLoginMonitor, which still reports
     * one with null params.
     */
    public static void wrongPassword(ApiException apiException) {
        if (null == apiException) {
            return;
        }
        Map params = new HashMap();
        params.put("code", apiException.code);
        params.put("message", apiException.getMessage());
        params.put("type", apiException.type);
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "account_login_password_wrong",
                "账号密码错误",
                params
        );
    }

    /**
     * Success goes only to Skyeye, with no Babel entry and no Logan line.
     */
    public static void loginSuccess(Map<String, Object> params) {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "account_login_success",
                params
        );
    }

    public static void otherException(ApiException apiException) {
        if (null == apiException) {
            return;
        }
        Map params = new HashMap();
        params.put("code", apiException.code);
        params.put("message", apiException.getMessage());
        params.put("type", apiException.type);
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "account_login_other",
                "其他异常",
                params
        );
    }

    /**
     * Every report in this class takes its business and module from these two getters, so changing
     * a constant moves all account login reports together.
     */
    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_ACCOUNT_LOGIN;
    }
}
