/*
 * Reports China Telecom number prefetch under chinatelecom_login_get_mobile. Success is a Skyeye
 * event, failure goes through ExceptionReporter, and both pass the caller's map through unchanged.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.Map;

public class ChinaTeleLoginGetMobileMonitor {

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHINATELECOM_LOGIN_GET_MOBILE;
    }

    public static void getMobileSuccess(Map<String, Object> params) {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "chinatelecom_login_get_mobile_success",
                params
        );
    }

    /**
     * Failure goes through ExceptionReporter, which may add is_recommend_login to this same map.
     */
    public static void getMobileFailed(Map<String, Object> params) {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "chinatelecom_login_get_mobile_failed",
                "电信一键登录预取号失败",
                params
        );
    }

}
