/*
 * Reports the overall change-login result under the changeLogin module: success as a plain Skyeye
 * event, failure through ExceptionReporter with the type changeLogin_failed. A failure is always
 * reported, and it carries the ApiException's code, message and type when one is given.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class ChangeLoginMonitor {

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHANGE_LOGIN;
    }

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    public static void changeLoginSuccess() {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "changeLogin_success",
                null
        );
    }

    /**
     * Without an exception the failure is still sent, with null params; otherwise a new map holds
     * the exception's code, message and type, for example code=401 and type as set on the
     * exception.
     */
    public static void changeLoginFailed(ApiException apiException) {
        if (null == apiException) {
            ExceptionReporter.reportError(
                    getBusiness(),
                    getName(),
                    "changeLogin_failed",
                    "换登失败",
                    null
            );
            return;
        }
        Map params = new HashMap();
        params.put("code", apiException.code);
        params.put("message", apiException.getMessage());
        params.put("type", apiException.type);
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "changeLogin_failed",
                "换登失败",
                params
        );
    }

}
