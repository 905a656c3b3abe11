/*
 * Reports China Mobile one-key login outcomes under the chinamobile_login module. Success is a
 * Skyeye event with the caller's map. Risk rejection and other failures convert an ApiException
 * through getFailMap. Token failures build a map from a raw code and message, and server errors
 * pass the caller's map through ExceptionReporter.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class ChinaMobileLoginMonitor {

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHINAMOBILE_LOGIN;
    }

    /**
     * Goes through getFailMap, so a null exception still sends a report, with an empty map rather
     * than null.
     */
    public static void reject(ApiException apiException) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "chinamobile_login_risk_rejection",
                "风控拒绝",
                getFailMap(apiException)
        );
    }

    public static void loginSuccess(Map<String, Object> params) {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "chinamobile_login_success",
                params
        );
    }

    public static void userCenterException(Map<String, Object> params) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "chinamobile_login_passport_exception",
                "401-405错误码",
                params
        );
    }

    /**
     * The int code is boxed into the map, for example getTokenFailed(200023, msg) sends
     * {code=200023, message=msg}.
     */
    public static void getTokenFailed(int errorCode, String errorMessage) {
        Map params = new HashMap();
        params.put("code", errorCode);
        params.put("message", errorMessage);
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "chinamobile_login_get_token_failed",
                "获取 token 失败",
                params
        );
    }

    public static void otherFail(ApiException apiException) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "chinamobile_login_other",
                "其他",
                getFailMap(apiException)
        );
    }

    /**
     * Returns a new map on every call, empty when the exception is null, so reject and otherFail
     * never pass null on and ExceptionReporter can add its recommend flag.
     */
    private static Map<String, Object> getFailMap(ApiException apiException) {
        Map<String, Object> params = new HashMap<>();
        if (null != apiException) {
            params.put("code", apiException.code);
            params.put("message", apiException.getMessage());
            params.put("type", apiException.type);
        }
        return params;
    }
}
