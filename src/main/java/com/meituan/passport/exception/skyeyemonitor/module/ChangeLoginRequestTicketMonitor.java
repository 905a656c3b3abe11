/*
 * Reports the request-ticket step of change-login under changeLogin_requestTicket. Success is a
 * Skyeye event with no parameters. A failure goes through ExceptionReporter with the type
 * changeLogin_requestTicket_failed, whether or not an exception is given.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class ChangeLoginRequestTicketMonitor {

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHANGE_LOGIN_REQUEST_TICKET;
    }

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    public static void requestTicketSuccess() {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "changeLogin_requestTicket_success",
                null
        );
    }

    /**
     * A null exception still sends a failure report, with null params; otherwise the exception's
     * code, message and type are copied into a new map.
     */
    public static void requestTicketFailed(ApiException apiException) {
        if (null == apiException) {
            ExceptionReporter.reportError(
                    getBusiness(),
                    getName(),
                    "changeLogin_requestTicket_failed",
                    "不返回 ticket",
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
                "changeLogin_requestTicket_failed",
                "不返回 ticket",
                params
        );
    }
}
